/*
 * Runs the launch screen. It decides whether to show a four-page guide, open the city chooser, or
 * load a chosen city's web front end. initData reads the saved city from the presenter and, after
 * a fixed delay on a timer thread, either asks the presenter to fetch that city's configuration or
 * opens the chooser. The CityConfigContract.View2 overrides receive the outcomes: go on to the
 * city, offer an APK download or install, or offer a separate city app. showCity saves the city,
 * tags push and opens the H5 page, and the splash stays open until the H5_LOAD_FINISH event
 * reports success or failure.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import cn.com.pelrara.publicinspect.lib.BaseActivity
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspect.lib.file.FileUtil
import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import cn.com.pelrara.publicinspect.lib.file.StorageConfig
import cn.com.pelrara.publicinspect.lib.file.WxaUtil
import cn.com.pelrara.publicinspectegova.R
import cn.com.pelrara.publicinspectegova.app.share.initAnalytics
import cn.com.pelrara.publicinspectegova.component.SplashComponent
import cn.com.pelrara.publicinspectegova.di.module.SplashModule
import cn.com.pelrara.publicinspectegova.mvp.contract.CityConfigContract
import cn.com.pelrara.publicinspectegova.mvp.presenter.SplashPresenter
import cn.com.pelrara.publicinspectegova.mvp.ui.adapter.GuidePagerAdapter
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.ImageConfigImpl
import com.jess.arms.utils.ArmsUtils
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import java.io.File
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode
import timber.log.Timber

/**
 * Butter Knife binds the view fields below from activity_splash. The presenter is injected through
 * setupActivityComponent.
 */
class SplashActivity : BaseActivity<SplashPresenter>(),CityConfigContract.View2 {


    /**
     * Holds the one loading dialog that hideLoading and onDestroy dismiss. Setting it to null
     * after dismissal makes a second hideLoading call do nothing.
     */
    private var loadingDialog: QMUITipDialog? = null
    /**
     * Kept only so onDestroy can dismiss the install dialog. Its install button finishes the
     * activity without dismissing the dialog first.
     */
    private var installDialog: QMUIDialog? = null
    @BindView(R.id.btn_next)
    lateinit var btnNext: Button
    @BindView(R.id.in_ll)
    lateinit var in_ll: LinearLayout
    @BindView(R.id.iv_light_dots)
    lateinit var iv_light_dots: ImageView
    @BindView(R.id.viewPager)
    lateinit var viewPager: ViewPager
    @BindView(R.id.welcome)
    lateinit var welcome: ImageView
    @BindView(R.id.rl_dots)
    lateinit var rl_dots: RelativeLayout
    /**
     * Horizontal distance in pixels between two neighbouring indicator dots. It stays 0 until the
     * first layout pass measures it, so the highlight dot cannot move before then.
     */
    private var dotOffset: Int = 0
    companion object {
        /**
         * Milliseconds the splash waits before fetching the city config or opening the chooser.
         */
        private val SPLASH_DELAY: Long = 2000
    }

    /**
     * The four guide indicator dots, created in addIndicatorDots. Each is bound to the page with
     * the same index in bindDotClickListeners.
     */
    private var firstDot: ImageView? = null
    private var secondDot: ImageView? = null
    private var thirdDot: ImageView? = null
    private var fourthDot: ImageView? = null
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_splash
    }

    fun isStatusBarTransparent(): Boolean {
        return false
    }

    /**
     * Set through setClearCache and passed unchanged to the H5 page as its clearCache extra in
     * showCity.
     */
    private var clearCacheFlag:Boolean = false

    override fun setClearCache(clearCache: Boolean) {
        this.clearCacheFlag = clearCache
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A null result means no city is saved yet. The "hasChooseCity" preference, which defaults
        // to true, becomes the offline flag that later picks which retry h5LoadFinish offers.
        var city = presenter!!.getCurrentCity()
        CityConfig.offline = PreferenceHelper.getBoolean(this,"hasChooseCity",true)

        if ("kaifeng" == "dev") {  //调试
            city = CityBean()
            city!!.cityCode = "210".toInt()
            city!!.cityName = "开封"
            city!!.serverUrl = "http://203.0.113.10:8182/service"
            showCity(city!!)
        }else{
            // The guide comes first on a first run; the default city only after it.
            if(city == null && !(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getBoolean("isShowGuidePage", true) && presenter!!.isFirstEnterApp())){
                 // Falls back to the config entry whose cityKey is "kaifeng". Only cityCode and
                 // cityName are copied, so the fallback city has no server URL or loading picture.
                 // Marking it not offline makes a later load failure offer a reload rather than
                 // the chooser.
                 presenter!!.getCityConfigList()?.firstOrNull {
                     "kaifeng" == it.cityKey
                 }?.let {
                     city = CityBean()
                  city!!.cityCode = it.cityCode!!
                 city!!.cityName = it.cityName
                     CityConfig.offline = false
                     PreferenceHelper.saveBoolean(this@SplashActivity,"hasChooseCity",false)
              }
            }
            // A null city, or a cityCode of 0 or below, goes to the guide-or-chooser branch. For
            // example, a saved city with cityCode 5 takes this branch.
            if (city?.let{it.cityCode>0}?:false) {
                if (packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getBoolean("isLoadWelcome", true)) {
                    val welcomUrl = city!!.loadingPic
                    if (!welcomUrl.isNullOrEmpty()) {
                        Timber.d(CityConfig.baseUrl)
                        val imageLoader = ArmsUtils.obtainAppComponentFromContext(this).imageLoader()
                        // The picture URL is the global base URL plus the city's relative
                        // loadingPic, with "#url_ignore" appended.
                        val configBuilder = ImageConfigImpl.builder().url(CityConfig.baseUrl + city?.loadingPic + "#url_ignore")
                        imageLoader.loadImage(this, configBuilder.imageView(welcome).build())

                    }
                }
                // The timer runs fetchCityConfig on its own background thread after SPLASH_DELAY.
                // This is why showCity and showMessage hop back to the main thread.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        presenter!!.fetchCityConfig(city!!)
                    }
                }, SPLASH_DELAY)

            } else {

                // With the guide enabled in manifest metadata and a first entry, the guide
                // replaces the delayed chooser. The return skips the timer below.
                if (packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getBoolean("isShowGuidePage", true)) {
                    if (presenter!!.isFirstEnterApp()) {
                        showGuidePage()
                        return
                    }
                }
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        openCityChooser()
                    }
                }, SPLASH_DELAY)
            }
        }
    }


    /**
     * Receives the H5 page's load result as a Boolean on the main thread. It closes the loading
     * dialog that showCity opened.
     */
    @Subscriber(tag = "H5_LOAD_FINISH", mode = ThreadMode.MAIN)
    fun h5LoadFinish(loadSuccess:Boolean) {
        Timber.tag(tag).d("进入VUE界面")
        hideLoading()
        if(loadSuccess){
            // On success the H5 page is already on top, so the splash only needs to leave the back
            // stack.
            finish()
        }else{
            // A city the user chose is offline by default and is offered a switch to another city.
            // The fallback city is offered a reload instead.
            var msg:String = "无法连接到"+CityConfig.cityName+"所在服务，是否切换其他城市？"
            if(!CityConfig.offline){
                 msg = "无法连接到"+CityConfig.cityName+"所在服务，是否刷新重新加载？"
            }

            QMUIDialog.MessageDialogBuilder(this@SplashActivity)
                    .setTitle(R.string.tip)
                    .setMessage(msg)
                    .addAction(R.string.btn_ok, object : QMUIDialogAction.ActionListener {
                        override fun onClick(dialog: QMUIDialog, index: Int) {
                            dialog.dismiss()
                            if(CityConfig.offline){
                                // Clearing the saved city means the next launch gets null from
                                // getCurrentCity and does not retry the same failing city.
                                PreferenceHelper.remove(this@SplashActivity,"CURRENT_CITY_BEAN")
                                openCityChooser()
                            }else{
                                // Retries with a bean rebuilt from the global config, which
                                // showCity applied on the previous attempt.
                                showCity(CityConfig.toCityBean())
                            }
                        }
                    })
                    .addAction(R.string.btn_exit_app, QMUIDialogAction.ActionListener { dialog, _ ->
                        dialog.dismiss()
                        // Exits the whole process, not only this activity.
                        System.exit(0)
                    })
                    .show()
                    .setCancelable(false)
        }
    }

    /**
     * Swaps the welcome image for the pager and dots. The first-entry flag is cleared only when
     * the user taps Next on the last page, so leaving earlier shows the guide again.
     */
    fun showGuidePage() {
        welcome.setVisibility(View.GONE)
        viewPager.setVisibility(View.VISIBLE)
        rl_dots.setVisibility(View.VISIBLE)
        initGuideViews()
       btnNext.onClick {
            PreferenceHelper.saveBoolean(this@SplashActivity,"IS_FIRST_ENTER_APP", false)
           openCityChooser()
        }
    }

    /**
     * The update notes are added to the message only when apkUpdateInfo is non-empty. A forced
     * update offers only download or exit. Otherwise "next time" goes on to showCity with the same
     * city.
     */
    override fun confirmApkDownload(currentCity: CityBean) {
        val upMsg = currentCity.apkUpdateInfo ?: ""
        var tips:String = if(upMsg.isNullOrEmpty()){
             ""
        }else{
            "\n更新内容:\n"+currentCity.apkUpdateInfo
        }
        val dialogBuilder = QMUIDialog.MessageDialogBuilder(this@SplashActivity)
                .setTitle(R.string.tip)
                .setMessage(getString(R.string.update_apk_tips)+tips)
                .addAction(R.string.btn_download, object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        dialog.dismiss()
                        val downloadUrl = currentCity.apkPath!!
                        downloadApk(downloadUrl)
                    }
                })
        if (currentCity.isForce) {
            dialogBuilder.addAction(R.string.btn_exit_app, object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                    finish()
                }
            })
        } else {
            dialogBuilder.addAction(R.string.btn_update_next_time, object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                    showCity(currentCity)
                }
            })
        }
        // Not cancelable, so the user must pick one of the two actions and the flow cannot stall
        // on a dismissed dialog.
        dialogBuilder.show().setCancelable(false)
    }



    /**
     * Downloads a zipped APK from the base URL plus downloadUrl with three threads into a mirror
     * of the URL's folder path. It then unzips it and installs the .apk with the same base name.
     * downloadUrl must contain a "/": for example, "apk/v2/app.zip" saves under the download dir
     * plus "/apk/v2".
     */
    private fun downloadApk(downloadUrl: String): Unit {
        val apkUrl = CityConfig.baseUrl + downloadUrl
        val targetDir = File(StorageConfig.Defaults.getDownloadDir() + File.separator + downloadUrl.substring(0, downloadUrl.lastIndexOf("/")))
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        // Captured by the listener: onDownloadTotalSize sets it, and the progress text reads it.
        var totalSize = 0
        val loadingProgressBar = QMUITipDialog.CustomBuilder(this)
                .setContent(R.layout.dialog_download_with_progress)
                .create()
        loadingProgressBar.setCancelable(false)
        val progressBar = loadingProgressBar.findViewById<QMUIProgressBar>(R.id.dialog_download_progressBar)
        val tv = loadingProgressBar.findViewById<TextView>(R.id.dialog_download_text)
        // Renders the bar as a whole percentage. For example, value 37 of max 100 shows "37%".
        progressBar.setQMUIProgressBarTextGenerator(QMUIProgressBar.QMUIProgressBarTextGenerator { _, value, maxValue -> "${100 * value / maxValue}%" })
        val downloader = com.lijunhuayc.downloader.downloader.DownloaderConfig().setThreadNum(3).setDownloadUrl(apkUrl).setSaveDir(targetDir).setDownloadListener(object : com.lijunhuayc.downloader.downloader.DownloadProgressListener {
            override fun onDownloadTotalSize(total: Int) {
                totalSize = total
                Timber.d("onDownloadTotalSize" + total)
            }

            override fun updateDownloadProgress(finish: Int, percent: Float, speed: Float) {
                Timber.d(finish.toString() + "," + percent + "," + speed)
                progressBar.setProgress(percent.toInt())
                // Sizes are divided by 1000 and labelled KB. For example, finish 2500000 and total
                // 5000000 show "2500KB/5000KB" followed by the speed.
                tv.setText((finish/1000).toString() + "KB" + "/" + totalSize/1000 + "KB  " + speed + "KB/s")
            }

            override fun onDownloadSuccess(path: String?) {
                loadingProgressBar.dismiss()
                Toast.makeText(this@SplashActivity, "下载完成", Toast.LENGTH_SHORT).show()
                FileUtil.unzip(path, targetDir.absolutePath)
                // Assumes the archive holds an APK named like the zip. The ".zip" in the path is
                // replaced with ".apk", ignoring case.
                com.jess.arms.utils.ApkInstaller.install(this@SplashActivity,File(path?.replace(".zip",".apk",true)))
               // Both success and failure finish the splash, so the city is not loaded after a
               // download attempt.
               finish()
            }

            override fun onPauseDownload() {
                Toast.makeText(this@SplashActivity, "暂停下载", Toast.LENGTH_SHORT).show()
            }

            override fun onDownloadFailed() {
                loadingProgressBar.dismiss()
                Toast.makeText(this@SplashActivity, "下载失败", Toast.LENGTH_SHORT).show()
                finish()
            }

            override fun onStopDownload() {
                Toast.makeText(this@SplashActivity, "停止下载", Toast.LENGTH_SHORT).show()
            }

        }).build(this)

        // Reports earlier partial progress before starting. The toast appears only when both the
        // saved size and the total are positive.
        downloader.readHistory(object : com.lijunhuayc.downloader.downloader.HistoryCallback {
            override fun onReadHistory(downloadSize: Int, totalSize: Int) {
                if (downloadSize>0 && totalSize>0){
                    Toast.makeText(this@SplashActivity, "您上次已下载" + downloadSize/1000 + "KB，这次将继续下载", Toast.LENGTH_SHORT).show()
                }
                Timber.d("readHistory" + downloadSize + "," + totalSize)
            }
        })
        loadingProgressBar.show()
        downloader.startDownload()
    }
    /**
     * Offers an APK that is already on disk instead of downloading it again. The force flag gives
     * the same two choices as confirmApkDownload.
     */
    override fun  offerInstallApk(apkFile: File, currentCity: CityBean) {
        val dialogBuilder = QMUIDialog.MessageDialogBuilder(this@SplashActivity)
                .setTitle(R.string.tip)
                .setMessage(getString(R.string.install_exsit_apk_tips))
                .addAction(R.string.btn_install, object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        com.jess.arms.utils.ApkInstaller.install(this@SplashActivity,apkFile)
                       finish()

                    }
                })
        if (currentCity.isForce) {
            dialogBuilder.addAction(R.string.btn_exit_app, object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                    finish()
                }
            })
        } else {
            dialogBuilder.addAction(R.string.btn_install_next_time, object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog, index: Int) {
                    dialog.dismiss()
                    showCity(currentCity)
                }
            })
        }
        // The shown dialog is stored because the install action finishes without dismissing it.
        // onDestroy then dismisses it.
        installDialog = dialogBuilder.show()
        installDialog?.setCancelable(false)
    }

    /**
     * Offers to hand over to another installed app by its package name, or to clear the saved city
     * and choose again.
     */
    override fun offerCityApp(currentCity: CityBean ){
        QMUIDialog.MessageDialogBuilder(this@SplashActivity)
                .setTitle(R.string.tip)
                .setMessage(getString(R.string.go_city_apk_tips))
                .addAction(R.string.btn_ok, object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        dialog.dismiss()
                        WxaUtil.openApp(this@SplashActivity,currentCity.packageName!!)
                        finish()
                    }
                })
                .addAction(R.string.btn_choose_city, object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog, index: Int) {
                        dialog.dismiss()
                        PreferenceHelper.remove(this@SplashActivity,"CURRENT_CITY_BEAN")
                        openCityChooser()
                    }
                })
                .show()
                .setCancelable(false)
    }
    /**
     * Opens the chooser with no back button, then finishes the splash so Back cannot return to it.
     */
    fun openCityChooser(){
        ARouter.getInstance().build("/app/choosecity")
                .withBoolean("isShowBack",false)
                .navigation()
        finish()
    }
    /**
     * Builds the Dagger component with a SplashModule around this view, which injects the
     * presenter used throughout.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {

        SplashComponent.builder()
            .appComponent(appComponent)
            .splashModule(SplashModule(this))
            .build()
            .inject(this)

    }

    /**
     * Builds four full-page guide images. The indicator layout's root must be an ImageView, or the
     * cast fails. After setting the adapter it adds the dots, then the listeners that depend on
     * them.
     */
    private fun initGuideViews() {
        val views = ArrayList<ImageView>()
        val layoutInflater = LayoutInflater.from(this)
        val guide1 = layoutInflater.inflate(R.layout.indicator, null) as ImageView
        val guide2 = layoutInflater.inflate(R.layout.indicator, null) as ImageView
        val guide3 = layoutInflater.inflate(R.layout.indicator, null) as ImageView
        val guide4 = layoutInflater.inflate(R.layout.indicator, null) as ImageView

        guide1.setImageResource(R.drawable.guide_1)
        guide2.setImageResource(R.drawable.guide_2)
        guide3.setImageResource(R.drawable.guide_3)
        guide4.setImageResource(R.drawable.guide_4)
        views.add(guide1)
        views.add(guide2)
        views.add(guide3)
        views.add(guide4)
        val adapter = GuidePagerAdapter(views)
        viewPager.adapter = adapter
        addIndicatorDots()
        setupPageListeners()
        bindDotClickListeners()
    }

    /**
     * The first three dots get a 40 px right margin and the last gets none. That spacing is what
     * setupPageListeners measures as dotOffset.
     */
    private fun addIndicatorDots() {
        firstDot = ImageView(this)
        firstDot?.setImageResource(R.drawable.gray_dot)
        val layoutParams2 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams2.setMargins(0, 0, 40, 0)
        val layoutParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParam.setMargins(0, 0, 0, 0)
        in_ll.addView(firstDot, layoutParams2)

        secondDot = ImageView(this)
        secondDot?.setImageResource(R.drawable.gray_dot)
        in_ll.addView(secondDot, layoutParams2)

        thirdDot = ImageView(this)
        thirdDot?.setImageResource(R.drawable.gray_dot)
        in_ll.addView(thirdDot, layoutParams2)
        fourthDot = ImageView(this)
        fourthDot?.setImageResource(R.drawable.gray_dot)
        in_ll.addView(fourthDot, layoutParam)
    }

    /**
     * Child views report left = 0 until they are laid out, so the dot spacing is measured in a
     * global layout callback. The listener removes itself so the measurement runs only once.
     */
    private fun setupPageListeners() {
        iv_light_dots.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //layout方法执行结束后的回调
                dotOffset = in_ll.getChildAt(1).left - in_ll.getChildAt(0).left
                iv_light_dots.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            //页面滑动时移动高亮圆点
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The highlight moves by the scroll fraction. For example, with dotOffset 60 at
                // position 1 and offset 0.5, leftMargin becomes 90.
                val dot = dotOffset * (position + positionOffset)
                val layoutParams = iv_light_dots.layoutParams as RelativeLayout.LayoutParams
                layoutParams.leftMargin = dot.toInt()
                iv_light_dots.setLayoutParams(layoutParams)

                // Position 3 is the last of the four pages, and only there is the Next button
                // shown. Scrolling back reports a lower position and hides it.
                if (position == 3) {
                   btnNext.setVisibility(View.VISIBLE)
                }

                if (position != 3 && btnNext.getVisibility() == View.VISIBLE) {
                   btnNext.setVisibility(View.GONE)
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {}
        })
    }

    /**
     * Tapping a dot jumps to the page with the same index, 0 to 3.
     */
    private fun bindDotClickListeners() {
        firstDot?.onClick { viewPager.setCurrentItem(0) }
        secondDot?.onClick { viewPager.setCurrentItem(1) }
        thirdDot?.onClick { viewPager.setCurrentItem(2) }
        fourthDot?.onClick { viewPager.setCurrentItem(3) }

    }
    /**
     * Enters a city. It builds the H5 URL from serverUrl, indexPath, the cityCode and the UTF-8
     * URL-encoded cityName; for example, "A B" becomes "A+B". It saves the city, sets analytics,
     * the push tag and global config, then opens the H5 page. The loading dialog stays up until
     * h5LoadFinish.
     */
    override fun showCity(city: CityBean) {
        // The presenter's fallback calls in from the timer thread.
        if (Looper.myLooper() != Looper.getMainLooper()) return runOnUiThread { showCity(city) }
        showLoadingMessage("正在加载${city.cityName}城市配置")
        var targetUrl = city.serverUrl + CityConfig.indexPath + "?cityCode=" + city.cityCode + "&cityName=" + URLEncoder.encode(city.cityName, "utf-8")
        if ("kaifeng" == "dev" || "kaifeng" == "xuzhou") {
            targetUrl = "http://203.0.113.20:8023" + "?cityCode=210" + "&cityName=" + URLEncoder.encode("开封", "utf-8") + "&serverUrl=http://203.0.113.10:8182/service"
        }else if("kaifeng" == "anshanzmn"){
            targetUrl = targetUrl + "&zmnFlag=1"
        }
        Timber.d("城市页面地址:" + targetUrl)
        // Incremented before serialization, so the saved JSON already counts this entry.
        city!!.enterTimes++
        val bean = Gson().toJson(city)
        // The same key that h5LoadFinish and offerCityApp remove to forget the city.
        PreferenceHelper.saveString(this@SplashActivity,"CURRENT_CITY_BEAN",bean)
        initAnalytics(this@SplashActivity, city!!.cityName)
        Timber.d("进入城市："+city)
        // Replaces the device's push tags with the single city code as a string, using sequence 0.
        JPushInterface.setTags(this@SplashActivity,0, setOf(city!!.cityCode.toString()))
        CityConfig.apply(city)
        ARouter.getInstance().build("/app/h5")
                .withBoolean("isShowToolbar", false)
                .withString("url",targetUrl)
                .withBoolean("isFullscreen", true)
                .withBoolean("clearCache",clearCacheFlag)
                .navigation()
    }

    /**
     * Each call creates a new dialog and stores it in the same field, so hideLoading dismisses
     * only the latest one.
     */
    override fun showLoading() {
        loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING) // 滚动动画
                .create()
        loadingDialog?.show()
    }

    fun showLoadingMessage(message:String) {
        loadingDialog = QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING) // 滚动动画
                .setTipWord(message) // 消息
                .create()
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun showMessage(message: String) {
        // Posts itself to the UI thread when called off the main thread, as from the timer.
        if (Looper.myLooper() != Looper.getMainLooper()) return runOnUiThread { showMessage(message) }
        com.jess.arms.utils.Preconditions.checkNotNull(message)
        ArmsUtils.snackbarText(message)
    }

    /**
     * Dismisses both dialogs before the activity goes away so their windows do not outlive it.
     */
    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null
        installDialog?.dismiss()
        installDialog = null
        super.onDestroy()
    }
}
