/*
 * Hosts the app's H5 pages in a Tencent X5 WebView and connects them to native features. Pages
 * call the JsBridge object registered as "jsInterface" for sharing, third-party logins, location,
 * QR scanning, speech input, push aliases and file picking, and native code answers by loading
 * "javascript:callbackXxx(...)" URLs into the same WebView. For file inputs, the chrome client
 * stores the page's ValueCallback and opens a picker or a chooser sheet; onActivityResult turns
 * what comes back into Uris, and deliverUploadResult(s) hands one answer to the stored callback
 * and then clears it. showLoading hides the page and sets the shared loading flag until an
 * "H5_LOAD_FINISH" event reaches h5LoadFinish. A failed load of a cityCode= URL while loading
 * instead posts false to that tag and finishes the activity.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.LinearLayout

import butterknife.BindView

import cn.com.pelrara.publicinspect.lib.BaseActivity
import cn.com.pelrara.publicinspect.lib.PublicApp
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspect.lib.file.FileUtil
import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import cn.com.pelrara.publicinspect.lib.file.StorageConfig
import cn.com.pelrara.publicinspect.lib.file.StringHelper
import cn.com.pelrara.publicinspectegova.BuildConfig
import cn.com.pelrara.publicinspectegova.R
import cn.com.pelrara.publicinspectegova.app.WebResourceHelper
import cn.com.pelrara.publicinspectegova.app.share.mapToJson
import cn.com.pelrara.publicinspectegova.app.share.openMusicPicker
import cn.com.pelrara.publicinspectegova.app.share.openVideoChooser
import cn.com.pelrara.publicinspectegova.app.share.shareWebpage
import cn.com.pelrara.publicinspectegova.di.component.DaggerH5WebViewComponent
import cn.com.pelrara.publicinspectegova.di.module.H5WebViewModule
import cn.com.pelrara.publicinspectegova.mvp.contract.WeiboLoginContract
import cn.com.pelrara.publicinspectegova.mvp.model.entity.WXUserInfo
import cn.com.pelrara.publicinspectegova.mvp.model.entity.WeiboUserInfo
import cn.com.pelrara.publicinspectegova.mvp.presenter.H5WebViewPresenter
import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDLocation
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.DeviceUtils
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent
import com.umeng.hybrid.UMHBAnalyticsSDK
import com.uuzuche.lib_zxing.activity.CaptureActivity

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import util.log.Logger

import me.iwf.photopicker.PhotoPicker
import me.iwf.photopicker.PhotoPreview

import org.jetbrains.anko.longToast
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast
import org.json.JSONException
import org.json.JSONObject
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 项目名称：市民通(快)
 * 类描述：WebView
 */
class H5WebViewActivity : BaseActivity<H5WebViewPresenter>(), WeiboLoginContract.View2 {

    // 必须传入的参数
    @JvmField
    @Autowired
    var url: String? = ""

    // 可选参数 判断载入前是否清理缓存
    @JvmField
    @Autowired
    var clearCache: Boolean? = false

    /**
     * Receives DownloadManager completion broadcasts. It is registered in initData and
     * unregistered in onDestroy, so it only lives as long as this activity.
     */
    private var downloadReceiver: DownloadCompleteReceiver? = null
    /**
     * Receives the WeChat login result broadcast. It is created and registered in
     * registerWxUserInfoReceiver and unregistered in onDestroy only when it was set.
     */
    private var wxUserInfoReceiver: BroadcastReceiver? = null

    /**
     * True for the 2000 ms after the first back press that could not go back in the WebView; a
     * second press in that window closes the activity.
     */
    private var exitPending: Boolean = false
    /**
     * Single-Uri callback from the openFileChooser path. deliverUploadResult(s) only use it when
     * uploadCallbackArray is null, and they set it back to null after one answer.
     */
    private var uploadCallback: ValueCallback<Uri>? = null
    /**
     * Multi-Uri callback from onShowFileChooser. It takes precedence over uploadCallback, and it
     * is cleared after one answer so the page can ask again.
     */
    private var uploadCallbackArray: ValueCallback<Array<Uri>>? = null
    /**
     * Cached bottom sheet built from acceptType and allowPics. The bridge methods that change
     * those values set it to null, which makes showChooserDialog rebuild it with the matching
     * items.
     */
    var chooserDialog: QMUIBottomSheet? = null
        private set

    /**
     * City code and name from the latest location fix. checkCityChange reads them to decide
     * whether to offer a city switch.
     */
    private var cityCode: Int? = null
    private var cityName: String? = null

    //语音识别
    var speechRecognizer: SpeechRecognizer? = null
        private set
    /**
     * Set from the page through isMultiple; openPhotoPicker reads it each time it builds a picker,
     * so changes take effect on the next pick.
     */
    var multiple = false //是否支持多选
    override var rxPermissions: RxPermissions? = null

    @BindView(R.id.rootView)
    lateinit var rootView: LinearLayout

    @BindView(R.id.webView)
    lateinit var webView: WebView

    @BindView(R.id.errorView)
    internal lateinit var errorView: View

    @BindView(R.id.loadingView)
    internal lateinit var loadingView: View

    @BindView(R.id.contentView)
    internal lateinit var contentView: View

    /**
     * Becomes true the first time the page asks for the status bar height. onResume then reapplies
     * the transparent status bar, and onNewIntent resets it to false.
     */
    private var needStatusBar = false

    /**
     * Last location result as a JSON text. It stays "" until the first fix or failure, and
     * getLocationInfo returns whatever is stored at the time of the call.
     */
    var locationJson = ""
        private set

    //标记首次定位
    private var firstLocation = true

    /**
     * Created by startWeiboLogin. onActivityResult forwards the Weibo result to it, so it must be
     * set before that result arrives.
     */
    lateinit var mSsoHandler: SsoHandler

    /**
     * Created on the thread that builds the activity, which is the main thread. Message 100 ends
     * the double-back-press window by clearing exitPending.
     */
    private val exitHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 100) {
                setExitPending(false)
            }
        }
    }

    /**
     * Every request the WebView makes goes through this helper. A null response from it lets the
     * WebView load the resource normally.
     */
    private val resourceHelper = WebResourceHelper()

    /**
     * Adapter passed to CrashReport.setJavascriptMonitor on each progress change;
     * initCrashReportWebView must assign it before the first page load.
     */
    lateinit var crashReportWebView: CrashReport.a

    override fun setupActivityComponent(appComponent: AppComponent) {
        DaggerH5WebViewComponent //如找不到该类,请编译一下项目
                .builder()
                .appComponent(appComponent)
                .presenterModule(H5WebViewModule(this))
                .build()
                .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_h5_web_view
    }

    /**
     * Opens the location settings screen. If no activity handles that action, the same intent is
     * retried with the general settings action, and a second failure is ignored.
     */
    fun openLocationSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            // Fall back to the general settings screen.
            intent.action = Settings.ACTION_SETTINGS
            try {
                startActivity(intent)
            } catch (e: Exception) {
            }

        }

    }


    /**
     * Setup order matters: appContext is set first so isAppOnForeground works. The WebView is
     * configured and the crash adapter assigned before loadPage, and the download receiver and
     * speech recognizer are created afterwards.
     */
    override fun initData(savedInstanceState: Bundle?) {
        appContext = applicationContext
        presenter!!.requestLocationPermission() //请求定位权限
        presenter!!.createTencent() //腾讯认证
        presenter!!.startLocation() //定位
        presenter!!.requestPhoneStatePermission() //读取手机状态权限

        // Registered before the first load, so a WeChat login started from the page always has a
        // receiver waiting for its result.
        registerWxUserInfoReceiver()
        // An empty url only shows a message; initialisation and loadPage still run with that
        // value.
        if (url.isNullOrEmpty()) showMessage("错误的地址")
        initWebView()
        initCrashReportWebView()
        loadPage()


        // 注册下载完成监听器
        downloadReceiver = DownloadCompleteReceiver()
        val partFilter = IntentFilter()
        partFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        registerReceiver(downloadReceiver, partFilter)

        initSpeechRecognizer()

    }

    /**
     * Each override forwards to webView: the URL or "" when it is null, loading a URL, turning on
     * JavaScript, adding an interface, and the content description or "" when it is null.
     */
    private fun initCrashReportWebView() {
        crashReportWebView = object : CrashReport.a {
            override fun a(): String {
                return if (webView.getUrl() == null) "" else webView.getUrl()
            }

            override fun a(url: String) {
                webView.loadUrl(url)
            }

            override fun b() {
                val webSettings = webView.settings
                webSettings.javaScriptEnabled = true
            }

            override fun a(`object`: H5JavaScriptInterface, name: String) {
                webView.addJavascriptInterface(`object`, name)
            }

            override fun c(): CharSequence {
                return if (webView.contentDescription == null) ""
                        else webView.contentDescription
            }
        }
    }

    /**
     * Builds all WebView behaviour: settings, the JS bridge, the chrome and view clients, and the
     * download prompt. It must run before loadPage.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {

        // 开启debugger调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is turned on only for builds with the debuggable
            // flag.
            if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }

        // 设置硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later draw the WebView with a hardware layer; older versions fall back
            // to a software layer.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        // Multiple-window support is what routes window.open and target=_blank links to
        // H5WebChromeClient.onCreateWindow.
        settings.setSupportMultipleWindows(true)

        //自适应屏幕
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.databaseEnabled = true
        // AppCache and the geolocation database use private app directories obtained from getDir
        // with MODE_PRIVATE.
        val cacheDirPath = applicationContext.getDir("cache", Context.MODE_PRIVATE).path
        settings.setAppCachePath(cacheDirPath)
        //Enable AppCache
        settings.setAppCacheEnabled(true)
        val dir = applicationContext.getDir("database", Context.MODE_PRIVATE).path
        settings.setGeolocationDatabasePath(dir)
        settings.setGeolocationEnabled(true)
        settings.domStorageEnabled = true
        settings.displayZoomControls = false
        settings.allowFileAccess = true // 可以读取文件缓存
        settings.loadsImagesAutomatically = true
        settings.defaultTextEncodingName = "utf-8"

        webView.isHorizontalScrollBarEnabled = false//水平不显示小方块
        webView.isVerticalScrollBarEnabled = false //垂直不显示小方块

        // Pages loaded from file URLs, such as the bundled asset page, cannot read other files or
        // make cross-origin requests.
        settings.setAllowFileAccessFromFileURLs(false) // 文件页面不能读取其它文件
        settings.setAllowUniversalAccessFromFileURLs(false) // 文件页面不能跨域访问

        // Cached copies are served even when they are stale, and the network is used only on a
        // cache miss. Passing clearCache to loadPage is the way to force fresh content.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK


        // Page scripts reach the JsBridge methods as window.jsInterface.
        webView.addJavascriptInterface(JsBridge(), "jsInterface")
        webView.setWebChromeClient(H5WebChromeClient())
        webView.setWebViewClient(H5WebViewClient())
        // Every download the page starts needs confirmation in a dialog, and only the confirm
        // button calls downloadFile.
        webView.setDownloadListener { url, _, _, _, _ -> // 是否下载
            val networkState = DeviceUtils.getNetworkType(this@H5WebViewActivity)
            var msg = getString(R.string.is_download_tip)
            // DeviceUtils network type: 0 stops with a toast, 1 keeps the plain prompt, and any
            // other value adds a mobile-data warning to the message.
            when (networkState) {
                0 -> {
                    toast("请先打开网络！")
                    return@setDownloadListener
                }
                1 -> {
                    // 在wifi下不提示流量
                }
                else -> {
                    msg = "您正处于3G/4G环境下," + msg + "(如无法下载，请到下载管理打开允许流量下载)"
                }
            }
            QMUIDialog.MessageDialogBuilder(this@H5WebViewActivity)
                    .setTitle(this@H5WebViewActivity.getString(R.string.tip))
                    .setMessage(msg)
                    .addAction("取消") { dialog, _ -> dialog.dismiss() }
                    .addAction("确定") { dialog, _ ->
                        dialog.dismiss()
                        downloadFile(url)
                    }
                    .show()
        }
    }


    /**
     * Reuses this instance for a new URL. It drops the transparent status bar, stores the new
     * intent so the isFullscreen checks read it, and reloads. clearCache keeps its earlier value.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        needStatusBar = false
        clearTransparentStatusBar(this)
        if (null == intent) return
        setIntent(intent)
        // A missing "url" extra makes url null; the message is shown and loadPage still runs.
        url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) showMessage("错误的地址")
        loadPage()
    }

    /**
     * Optionally wipes caches, then shows the loading state and loads url. The shenyang flavor
     * always replaces url with the bundled asset page, adding city code, city name and server URL
     * as query parameters.
     */
    private fun loadPage() {
        // The WebView cache, history, form data and the two WebView databases are deleted before
        // the load.
        if (clearCache!!) {
            Logger.info("清除webview缓存")
            webView.clearCache(true)
            webView.clearHistory()
            webView.clearFormData()
            cacheDir.delete()
            // 删除webview缓存
            deleteDatabase("webview.db")
            deleteDatabase("webviewCache.db")
        }
        showLoading()
        if (BuildConfig.FLAVOR == "shenyang") {
            url = "file:///android_asset/publicinspect/index.html?cityCode=${CityConfig.cityCode}&cityName=${CityConfig.cityName}&serverUrl=${CityConfig.serverUrl}"
        }
        webView.loadUrl(url)
    }

    /**
     * Called by exitHandler when message 100 fires, which closes the double-back window.
     */
    fun setExitPending(exitPending: Boolean) {
        this.exitPending = exitPending
    }

    /**
     * 重写返回键，点击两次退出
     */
    override fun onBackPressed() {
        // Back presses are ignored while a page is still loading, that is, until hideLoading
        // clears the shared flag.
        if (loading) {
            return
        }
        // WebView history is used first. h5LoadFinish clears it, so back never returns to pages
        // that were open before the load finished.
        if (webView.canGoBack()) {
            webView.goBack() // goBack()表示返回JS层的上一个页面
            return
        }
        // The activity closes only if the first press happened less than 2000 ms before this one.
        if (exitPending) {
            super.onBackPressed()
        } else {
            // 第一次点击立刻执行第一次弹吐司
            toast("再次点击返回退出应用")
            exitPending = true
            // 1.设置退出标记：如果点了第二次，销毁当前页面
            // 2.发消息
            exitHandler.removeMessages(100)
            // Any earlier pending message is removed first, so only the newest 2000 ms window
            // counts.
            exitHandler.sendEmptyMessageDelayed(100, 2000)
        }
    }

    /**
     * Hides the whole rootView and sets the shared loading flag, which blocks back presses and
     * arms the error handlers. If the intent asked for fullscreen, it also goes full screen.
     */
    override fun showLoading() {
        Logger.info("showLoading")
        rootView.visibility = View.GONE
        loading = true
        val intent = intent

        val isFullscreen = intent.getBooleanExtra("isFullscreen", false)
        if (isFullscreen) {
            DeviceUtils.fullScreen(this)
        }
    }

    /**
     * Undoes showLoading. It clears the flag, shows rootView, leaves fullscreen when the intent
     * asked for it, and shows only the content view out of the three state views.
     */
    override fun hideLoading() {
        Logger.info("hideLoading")
        loading = false
        rootView.visibility = View.VISIBLE
        val intent = intent

        val isFullscreen = intent.getBooleanExtra("isFullscreen", false)
        if (isFullscreen) {
            DeviceUtils.cancelFullScreen(this)
        }

        loadingView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    /**
     * Null messages are rejected by checkNotNull before the snackbar is shown.
     */
    override fun showMessage(message: String) {
        com.jess.arms.utils.Preconditions.checkNotNull(message)
        com.jess.arms.utils.ArmsUtils.snackbarText(message)
    }

    /**
     * Both receivers are unregistered, the WebView is paused, emptied and destroyed, and the sheet
     * is dismissed. The speech recognizer is cancelled and destroyed before super.onDestroy runs.
     */
    override fun onDestroy() {
        unregisterReceiver(downloadReceiver)
        rxPermissions = null
        // The WebView is paused and emptied before destroy so it stops its work before being
        // released.
        webView.onPause()
        webView.removeAllViews()
        webView.destroy()
        chooserDialog?.dismiss()
        chooserDialog = null
        wxUserInfoReceiver?.let {
            unregisterReceiver(it)
        }
        speechRecognizer?.cancel()
        speechRecognizer?.destroy()
        super.onDestroy()
    }

    /**
     * Routes every returning activity: QQ login, QR scan, camera, photo picker and preview, audio
     * recording or picking, video recording or picking with compression, and Weibo authorisation.
     * File results end in deliverUploadResult(s).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handed to Tencent first, so QQ login results reach the presenter's listener whatever the
        // request code.
        Tencent.onActivityResultData(requestCode, resultCode, data, presenter!!.qqLoginListener)


        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed return answers any pending file chooser with null and stops there,
        // for every request code.
        if (resultCode != Activity.RESULT_OK) {
            deliverUploadResult(null)
            return
        }

        var selectedUri: Uri? = null
        when (requestCode) {
            // 扫码结果
            400 -> {
                // The scan result is used only when the extras hold result_type 1; any other value
                // leaves the page without a callback.
                if (data != null) {
                    val bundle = data.extras
                    if (bundle != null) {
                        if (bundle.getInt("result_type") == 1) {
                            val scanResult = bundle.getString("result_string")
                            // JSONObject.quote turns the scanned text into a quoted, escaped JS
                            // string literal before it is passed to callbackScanQRCode.
                            webView.loadUrl("javascript:callbackScanQRCode(" + JSONObject.quote(scanResult) + ")")
                        }
                    }
                }
            }
            // 拍照结果
            101 -> {
                // The camera screen returns its file path in "CAMEAR_PATH"; an empty or missing
                // path answers the chooser with null.
                val cameraPath = data?.getStringExtra("CAMEAR_PATH")
                if (cameraPath.isNullOrEmpty()) {
                    deliverUploadResult(null)
                } else {
                    deliverUploadResult(Uri.fromFile(File(cameraPath)))
                }
            }

            // 选择图片或预览返回
            PhotoPicker.REQUEST_CODE, PhotoPreview.REQUEST_CODE -> {
                // PhotoPicker and PhotoPreview both return paths under KEY_SELECTED_PHOTOS, and
                // each path becomes a file Uri.
                if (data != null) {
                    val files = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
                    val photos = files.map { Uri.fromFile(File(it)) }
                    if (files.size > 0) deliverUploadResults(photos.toTypedArray())
                    val file: String = ""
                    if (file.isEmpty()) {
                        deliverUploadResult(null)
                    } else {
                        deliverUploadResult(Uri.fromFile(File(file)))
                    }
                } else {
                    deliverUploadResult(null)
                }
            }

            // 录音结果
            201 -> {
                Logger.info("录音声音声音状态码：" + requestCode)
                // The recording's Uri comes from the result data; when there is none, selectedUri,
                // still null here, is delivered.
                deliverUploadResult(if (data?.data != null) data.data else selectedUri)
            }

            // 录像结果
            203 -> {
                Logger.info("录像视频状态码：" + requestCode)
                deliverUploadResult(if (data?.data != null) data.data else selectedUri)
            }

            // 选择声音文件结果
            202 -> {
                // 接收返回的文件路径集合
                if (data != null) {
                    // Sound paths come back as a list from FileMusicPickerActivity. A non-empty
                    // list is delivered as file Uris and an empty list as null.
                    val sounds = data.getStringArrayListExtra(FileMusicPickerActivity.getSelectedSoundsKey())

                    if (sounds.isNotEmpty()) {
                        val soundUris = sounds.map { Uri.fromFile(File(it)) }
                        deliverUploadResults(soundUris.toTypedArray())
                    } else {
                        deliverUploadResult(null)
                    }
                } else {
                    deliverUploadResult(null)
                }

            }

            // 选择视频结果，压缩后返回
            204 -> {
                // The chosen video's Uri is resolved to a file path. When no path can be found,
                // the Uri is delivered as it is.
                if (data?.data != null) selectedUri = data.data
                val filePath = FileUtil.getFilePath(this, selectedUri)
                if (filePath != null) {
                    val fileName = File(filePath).name
                    // Compressed copies are named after the source, for example /sdcard/x/clip.mp4
                    // becomes <compressDir>/afterCompress_clip.mp4.
                    val destPath = StorageConfig.Defaults.getCompressDir() + File.separator + "afterCompress_" + fileName

                    val dir = File(StorageConfig.Defaults.getCompressDir())
                    if (!dir.exists()) {
                        // 创建压缩目录
                        dir.mkdirs()
                    }
                    val destFile = File(destPath)
                    // A compressed copy already on disk is delivered at once and not compressed
                    // again.
                    if (destFile.exists()) {
                        deliverUploadResult(Uri.fromFile(destFile))
                        return
                    }
                    // Compression writes to destPath plus ".tmp", so a file under destPath only
                    // exists once compression has finished.
                    val tmpPath = "$destPath.tmp"

                    val dialog = QMUITipDialog.CustomBuilder(this).setContent(R.layout.dialog_compress_with_progress).create()
                    // The progress dialog cannot be dismissed, so the user waits until onSuccess
                    // or onFail.
                    dialog.setCancelable(false)

                    val progressBar = dialog.findViewById<QMUIProgressBar>(R.id.dialog_compress_progressBar)
                    // The percentage label is value*100/maxValue in integer math; 37 of 100 shows
                    // "37%".
                    progressBar.setQMUIProgressBarTextGenerator { _, value, maxValue -> "${value * 100 / maxValue}%" }

                    // The original Uri is kept so that onFail can deliver the uncompressed video.
                    val sourceUri = selectedUri
                    com.vincent.videocompressor.VideoCompress.compressVideo(filePath, tmpPath, object : com.vincent.videocompressor.VideoCompress.CompressListener {

                        override fun onStart() {
                            dialog.show()
                        }

                        override fun onSuccess(path: String) {
                            dialog.dismiss()
                            toast("压缩完成")
                            val finalFile = File(path)
                            // 去掉 .tmp 后缀
                            val pathWithoutTmp = path.substring(0, path.lastIndexOf("."))
                            // Cutting at the last "." removes the .tmp suffix:
                            // ".../afterCompress_clip.mp4.tmp" becomes
                            // ".../afterCompress_clip.mp4", the destPath that the exists check
                            // looks for next time.
                            val rename = File(pathWithoutTmp)
                            finalFile.renameTo(rename)
                            deliverUploadResult(Uri.fromFile(rename))
                        }

                        // On failure the original, uncompressed video goes to the page.
                        override fun onFail() {
                            dialog.dismiss()
                            toast("压缩失败")
                            deliverUploadResult(sourceUri)
                        }

                        override fun onProgress(progress: Float) {
                            progressBar.progress = progress.toInt()
                        }
                    })
                }
                else
                    deliverUploadResult(selectedUri)
            }

            // 微博授权回调
            32973 -> {
                // The Weibo SDK result goes back to the SsoHandler created in startWeiboLogin,
                // which then calls its WbAuthListener.
                if (mSsoHandler != null) {
                    mSsoHandler.authorizeCallBack(requestCode, resultCode, data)
                }
            }
        }
    }

    /**
     * Answers the pending file chooser once. The array callback wins and gets a one-element array
     * or null; otherwise the single callback gets the Uri or null. Whichever was used is cleared,
     * and with none pending this does nothing.
     */
    private fun deliverUploadResult(result: Uri?) {
        if (uploadCallbackArray != null) {
            if (result != null)
                uploadCallbackArray?.onReceiveValue(arrayOf<Uri>(result))
            else
                uploadCallbackArray?.onReceiveValue(null)
            // Clearing the field means later results cannot reach a callback the WebView has
            // already answered.
            uploadCallbackArray = null
        } else if (uploadCallback != null) {
            if (result != null)
                uploadCallback?.onReceiveValue(result)
            else
                uploadCallback?.onReceiveValue(null)
            uploadCallback = null
        }
    }

    /**
     * Multi-file delivery. The array callback gets every Uri, while the single-Uri callback gets
     * only results[0], so an empty array must not reach that branch.
     */
    private fun deliverUploadResults(results: Array<Uri>) {
        if (uploadCallbackArray != null) {
            uploadCallbackArray?.onReceiveValue(results)
            uploadCallbackArray = null
        } else if (uploadCallback != null) {
            uploadCallback?.onReceiveValue(results[0])
            uploadCallback = null
        }
    }

    /**
     * Used by the chrome client to store the callback of the openFileChooser path.
     */
    fun setUploadCallback(uploadCallback: ValueCallback<Uri>?) {
        this.uploadCallback = uploadCallback
    }

    fun getUploadCallback(): ValueCallback<Uri>? {
        return uploadCallback
    }

    fun setUploadCallbackArray(uploadCallbackArray: ValueCallback<Array<Uri>>?) {
        this.uploadCallbackArray = uploadCallbackArray
    }

    fun getUploadCallbackArray(): ValueCallback<Array<Uri>>? {
        return uploadCallbackArray
    }

    /**
     * MIME filter set by the page through acceptType. Checks use contains("image"), "audio" and
     * "video", so one value may turn on several groups.
     */
    var acceptType = "image/*"
    /**
     * When false, only capture items (camera, recorder) are offered, with no picking from existing
     * files. It also makes the image-only path camera-only.
     */
    var allowPics: Boolean = true

    // customize file picker
    // 打开文件选择器
    private fun openPhotoPicker(dialog: Boolean) {
        // dialog=false means camera only. Single choice limits the count to 1; otherwise the
        // picker's own default applies. The result returns under PhotoPicker.REQUEST_CODE.
        val intent = PhotoPicker.builder().setShowCamera(true).setPreviewEnabled(true)
        if (!dialog) {
            intent.setCameraOnly(true)
        }
        if (!multiple) {
            intent.setPhotoCount(1) //单选
        }
        intent.start(this)
    }

    /**
     * Backing value for imei, set through updateImei and returned to the page by getChannelId and
     * visitorLogin.
     */
    private var imeiBack = ""

    var imei: String
        get() = imeiBack
        private set(value) {
            imeiBack = value
        }

    /**
     * 打开文件选择对话框
     */
    private fun showChooserDialog() {
        // A cached sheet is shown again as it is; a new one is built only when acceptType or
        // isUseFile has set chooserDialog to null.
        if (chooserDialog != null) {
            chooserDialog?.show()
        } else {

            val builder = QMUIBottomSheet.BottomGridSheetBuilder(this)
            // Counts the items added so far and decides the grid row of each video item.
            var options = 0 //多选个数
            if (this.acceptType.contains("image")) { //图片
                builder.addItem(R.drawable.icon_camera, getString(R.string.camera), 100, 0)
                options++
                if (this.allowPics) { //允许从相册选择.
                    builder.addItem(R.drawable.icon_pics, getString(R.string.pics), 101, 0)
                    options++
                }
            }
            if (this.acceptType.contains("audio")) { //声音
                builder.addItem(R.drawable.icon_soundrec,
                        getString(R.string.audiorec), 102, 0)
                options++
                if (this.allowPics) { //允许从声音文件库选择.
                    builder.addItem(R.drawable.icon_soundadd,
                            getString(R.string.soundadd), 103, 0)
                    options++
                }
            }

            if (this.acceptType.contains("video")) { //视频
                // Video items go to row 0 while fewer than four items exist. With image, audio and
                // allowPics the count is already 4, so both video items go to row 1.
                builder.addItem(R.drawable.icon_videorec,
                        getString(R.string.videorec), 104, if (options < 4) 0 else 1)
                options++
                if (this.allowPics) { //允许从视频文件库选择.
                    builder.addItem(R.drawable.icon_videoadd,
                            getString(R.string.vidoadd), 105, if (options < 4) 0 else 1)
                    options++
                }
            }
            // Both the cancel button and a cancelled sheet deliver null, so the page never waits
            // for an answer that will not come.
            chooserDialog = builder.setButtonText(getString(R.string.btn_cancel))
                    .setButtonClickListener(View.OnClickListener {
                        chooserDialog?.dismiss()
                        deliverUploadResult(null)
                    })
                    .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener {

                        override fun onClick(dialog: QMUIBottomSheet, view: View) {
                            dialog.dismiss()
                            // Item tags: 100 camera only, 101 gallery with camera, 102 audio
                            // recorder (result code 201), 103 sound picker, 104 camera permission
                            // request through the presenter, 105 video chooser.
                            when (view.tag) {
                                100 //拍照
                                -> openPhotoPicker(false)


                                101//从相册选取
                                -> {
                                    openPhotoPicker(true)
                                }

                                102 -> {
                                    startActivityForResult<AudioRecActivity>(201)
                                }

                                103//从已有录音选取
                                -> {
                                    openMusicPicker(this@H5WebViewActivity)

                                }
                                104 -> {
                                    presenter!!.requestCameraPermission()
                                }

                                105 -> {
                                    openVideoChooser(this@H5WebViewActivity)
                                }
                            }
                        }
                    })
                    .build()
            // Dismissing the sheet by back or an outside tap also gives the page a null answer.
            chooserDialog?.setOnCancelListener { deliverUploadResult(null) }

            chooserDialog?.show()

        }
    }

    /**
     * Stores the city, checks for a city change in offline mode and builds locationJson. It always
     * pushes the result to the page with callbackLocation.
     */
    override fun onLocationReceived(location: BDLocation) {
        val code = location.cityCode
        // The city code from the location SDK is a String and is converted to Int for comparison
        // with CityBean codes.
        cityCode = code?.toInt()
        cityName = location.city
        // The city-switch prompt is considered only when CityConfig.offline is set.
        if (CityConfig.offline) {
            checkCityChange()
        }
        val latitude = location.latitude
        val longitude = location.longitude
        val builder = StringBuilder()
        val addrStr: String = location.addrStr ?: ""
        // A leading "中国" is removed and the location description appended: "中国XX市YY路" with "在ZZ附近"
        // gives "XX市YY路在ZZ附近".
        val address = builder.append(if (addrStr.startsWith("中国")) location.addrStr.replace("中国", "") else location.addrStr)
                .append(location.locationDescribe).toString()
        // Coordinates are reported only when both the address and the description are non-empty;
        // otherwise the error JSON is stored.
        locationJson = if (location.addrStr != null && "" != location.addrStr
                && location.locationDescribe != null && "" != location.locationDescribe) {
            "{\"latitude\":" + latitude + ",\"longitude\":" + longitude + ",\"address\":\"" + address + "\"}"
        } else {
            "{\"error\":\"定位失败\"}"
        }
        // locationJson is put into the script as an object literal, not as a quoted string.
        webView.loadUrl("javascript:callbackLocation($locationJson)")
    }

    /**
     * The same error JSON as an incomplete fix, so the page handles both cases with one
     * callbackLocation format.
     */
    override fun onLocationFailed() {
        locationJson = "{\"error\":\"定位失败\"}"
        webView.loadUrl("javascript:callbackLocation($locationJson)")
    }

    /**
     * userInfo is put into the script as it is, so callers pass JSON built by mapToJson.
     */
    override fun callbackUserInfo(userInfo: String) {
        webView.loadUrl("javascript:callbackUserInfo($userInfo)")
    }


    /**
     * Handles progress, file choosing, geolocation prompts and popup windows for the main WebView.
     */
    inner class H5WebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, progress: Int) {
            // The crash monitor is given the adapter again on every progress change, so
            // crashReportWebView must already be set.
            CrashReport.setJavascriptMonitor(crashReportWebView, true)
            super.onProgressChanged(view, progress)
            Logger.info("onProgressChanged:" + progress)

        }
        ///由打开文件按钮调到，可重写，调用打开文件选择器
        override fun openFileChooser(uploadFile: ValueCallback<Uri>, type: String?, capture: String?) {
            // Any callback still waiting is answered with null first, then replaced by the new
            // one.
            if (getUploadCallback() != null) {
                getUploadCallback()!!.onReceiveValue(null)
            }
            setUploadCallback(uploadFile)
            if (!acceptType.contains("video") && !acceptType.contains("audio") && acceptType.contains("image")) {
                openPhotoPicker(allowPics)
                return
            }
            showChooserDialog()

        }


        // 处理定位权限请求
        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissionsCallback?) {
            // Every origin is granted geolocation with retain=false, so the grant is not stored by
            // the WebView.
            callback?.invoke(origin, true, false)//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            super.onGeolocationPermissionsShowPrompt(origin, callback)

        }

        override fun onCloseWindow(window: WebView?) {
            super.onCloseWindow(window)
        }

        // 新窗口里的 http(s) 链接同主 WebView 的链接一样打开
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            // A throwaway WebView receives the popup. Its http(s) navigations go through openLink
            // on the main webView, so popup links open there or in the external browser.
            val context = view!!.context
            val newWebView = WebView(context)
            // Other schemes fall back to the default handling inside the throwaway view.
            newWebView.setWebViewClient(object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                    return if (url.startsWith("http:") || url.startsWith("https:")) {
                        openLink(webView, url)
                        true
                    } else {
                        super.shouldOverrideUrlLoading(view, url)
                    }
                }
            })

            // The new WebView is handed back through the transport in resultMsg, and sending the
            // message completes the window creation.
            val transport = resultMsg!!.obj as WebView.WebViewTransport
            transport.setWebView(newWebView)
            resultMsg.sendToTarget()
            return true
        }

        /**
         * Lollipop-and-later file chooser path. It returns true in every case, so the page must
         * get an answer later through deliverUploadResult(s).
         */
        override fun onShowFileChooser(mWebView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                                       fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            if (getUploadCallbackArray() != null) {
                getUploadCallbackArray()!!.onReceiveValue(null)
            }
            setUploadCallbackArray(filePathCallback)
            // The same image-only shortcut as openFileChooser, but for the array callback.
            if (!acceptType.contains("video") && !acceptType.contains("audio") && acceptType.contains("image")) {
                openPhotoPicker(allowPics)
                return true
            }
            showChooserDialog()
            return true
        }
    }

    /** 城市页面所在站点的链接在带 jsInterface 的 WebView 里加载，其它站点交给手机浏览器 */
    private fun openLink(view: WebView, link: String) {
        if (Uri.parse(link).host == Uri.parse(url).host) {
            view.loadUrl(link)
        } else {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            } catch (e: ActivityNotFoundException) {
                Logger.error("无法打开链接:$link")
            }
        }
    }

    /**
     * Works out a file name, then enqueues a visible DownloadManager download into the app's
     * download directory; DownloadCompleteReceiver picks up the end.
     */
    private fun downloadFile(strUrl: String) {
        val fileName: String = try {
            // The name is taken from the URL-decoded text; the download itself uses the original
            // strUrl.
            val sourceUrl = URLDecoder.decode(strUrl, "utf-8")

            if (sourceUrl.contains("?")) {
                // A query parameter starting with "mediaName" supplies the name after its last
                // "/": "mediaName=docs/a.pdf" gives "a.pdf". Without it, the last path segment
                // before "?" is used: ".../file/b.doc?id=1" gives "b.doc".
                val subUrl = sourceUrl.substring(sourceUrl.indexOf("?") + 1).split("&").find { it.startsWith("mediaName") }
                // 没有 mediaName 参数时取问号前路径的最后一段
                subUrl?.substring(subUrl.lastIndexOf("/") + 1)
                        ?: sourceUrl.substring(sourceUrl.lastIndexOf("/", sourceUrl.indexOf("?")) + 1, sourceUrl.indexOf("?"))
            } else {
                // With no query, everything after the last "/" is used: ".../c.zip" gives "c.zip".
                sourceUrl.substring(sourceUrl.lastIndexOf("/") + 1, sourceUrl.length)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            Logger.error("url解析失败")
            ""
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }

        // An empty name from a parse failure still enqueues, with the download directory itself as
        // the destination file.
        val download_uri = Uri.parse(strUrl)
        val request = DownloadManager.Request(download_uri)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            request.setAllowedOverMetered(true)
        }
        // 设置允许使用的网络类型，可以选择多种类型的组合，默认为所有网络类型均允许
        request.setVisibleInDownloadsUi(true)//设置是否显示此下载
        request.allowScanningByMediaScanner()
        request.setAllowedOverRoaming(true)//是否允许漫游
        // The network types are limited to mobile and Wi-Fi, and metered and roaming connections
        // are allowed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)//设置在什么网络情况下进行下载

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)//设置通知栏显示
        // A file Uri with the full path fixes the destination outside the public download folders.
        request.setDestinationUri(Uri.fromFile(File(StorageConfig.Defaults.getDownloadDir(), fileName))) // a full path, not a public dir type

        val downManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The returned id is only logged; the receiver reads the id from the completion broadcast.
        val downloadId = downManager.enqueue(request)
        toast("开始下载")
        Log.d("H5Download", "" + downloadId.toString())

    }

    /**
     * For a completed download it queries its status; a success opens the file with the first app
     * that can view its MIME type, and a failure shows a toast.
     */
    private inner class DownloadCompleteReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            Log.i("H5Download onReceive", intent?.toUri(0))
            if (null != intent) {

                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                    // -1 is used when the broadcast carries no download id.
                    val downloadApkId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                    Log.d("H5Download", "" + downloadApkId.toString())
                    val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    var type = manager
                            .getMimeTypeForDownloadedFile(downloadApkId)
                    if (TextUtils.isEmpty(type)) {
                        type = "*/*"
                    }

                    val query = DownloadManager.Query()
                    //在队列中根据下载任务的ID查询
                    query.setFilterById(downloadApkId)
                    val cursor = manager.query(query)

                    // Nothing is shown when the id matches no row; the cursor is closed in both
                    // cases.
                    if (cursor.moveToFirst()) {
                        val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            toast("下载完成")
                            val fileUri = cursor.getString(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME))
                            val uri = Uri.fromFile(File(fileUri))

                            Log.d("H5Download", uri!!.toString() + "  type=" + type)
                            val handlerIntent = Intent(Intent.ACTION_VIEW)
                            handlerIntent.setDataAndType(uri, type)
                            //利用系统自带的程序打开
                            try {
                                // A missing viewer app only shows a toast.
                                context.startActivity(handlerIntent)
                            } catch (e: ActivityNotFoundException) {
                                toast("没有可以打开该文件的应用")
                            }
                        } else if (status == DownloadManager.STATUS_FAILED) {//下载失败
                            toast("下载失败")
                        }
                    }
                    cursor.close()
                }
            }
        }
    }

    /**
     * Routes navigations, handles SSL and load errors, and passes resource requests to
     * resourceHelper.
     */
    inner class H5WebViewClient : WebViewClient() {

        /**
         * Returns true on every path, so the WebView never navigates by itself. http(s) links go
         * through openLink, "umanalytics" URLs also go to the Umeng hybrid SDK, and any other
         * scheme is ignored.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                Logger.debug("UMHybrid shouldOverrideUrlLoading url: $url")
                val decodeUrl = URLDecoder.decode(url, "UTF-8")
                // The Umeng SDK gets the decoded URL; a decode failure is caught and printed.
                if (url.startsWith("umanalytics")) {
                    val mHybridAnalyticsSdk = UMHBAnalyticsSDK.getInstance(activity)
                    mHybridAnalyticsSdk.execute(decodeUrl, view)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // openLink decides between loading in this view and an external app.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                //WebView加载Web资源
                openLink(view, url)
                return true
            }
            return true
        }

        // 证书问题
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            Logger.error("onReceivedSslError")
            // Cancelling makes any page or resource with a certificate error fail to load.
            handler?.cancel()
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)

            // Only errors during the initial load count; a failing URL containing "cityCode="
            // marks the city service as unreachable, ends loading, tells H5_LOAD_FINISH
            // subscribers false and closes the activity.
            if (loading) {
                //若加载cityCode=的页面错误则表示城市服务连不上
                val requestString = request!!.url.toString()
                if (requestString.contains("cityCode=")) {
                    loading = false
                    Logger.debug("连不上")
                    EventBus.getDefault().post(false, "H5_LOAD_FINISH")
                    finish()
                }
            }

            Logger.error("onReceivedError:" + error?.description + ",url:" + request?.url)
        }

        /**
         * Older-API error callback with the same cityCode= rule, matched against failingUrl.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            //若加载cityCode=的页面错误则表示城市服务连不上
            if (loading && failingUrl.toString().contains("cityCode=")) {
                loading = false
                Logger.debug("连不上")
                EventBus.getDefault().post(false, "H5_LOAD_FINISH")
                finish()
            }

            Logger.error("onReceivedError:" + description + ",url:" + failingUrl)
        }

        /**
         * HTTP error statuses follow the same cityCode= rule as connection errors.
         */
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            if (loading) {
                //若加载cityCode=的页面错误则表示城市服务连不上
                val requestString = request!!.url.toString()
                if (requestString.contains("cityCode=")) {
                    loading = false
                    Logger.debug("连不上")
                    EventBus.getDefault().post(false, "H5_LOAD_FINISH")
                    finish()
                }
            }
            Logger.error("onReceivedHttpError:" + request!!.url)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        /**
         * Lollipop-and-later request overload; it reduces the request to its URL and uses the
         * String overload, so both paths give the same answer.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            val url = request.url.toString()
            return shouldInterceptRequest(view, url)
        }

        /**
         * A null result from the helper lets the WebView fetch the resource itself.
         */
        override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
            return resourceHelper.shouldInterceptRequest(this@H5WebViewActivity, url)
        }
    }

    /**
     * Methods exposed to page scripts as window.jsInterface. They run on a WebView background
     * thread, which is why clearCache and the status bar change are posted with runOnUiThread.
     */
    inner class JsBridge {

        @JavascriptInterface
        fun exit() {
            // After finishing, the push alias is deleted and System.exit(0) ends the whole
            // process.
            finish()
            JPushInterface.deleteAlias(this@H5WebViewActivity, 0)
            System.exit(0)
        }

        @JavascriptInterface
        fun shareApk() {

            // The download link depends on CityConfig.isZY: the down.jsp page or the
            // PublicInspect.apk path on the server.
            val serverUrl = CityConfig.serverUrl
            val apkPath: String
            apkPath = if (CityConfig.isZY) {
                serverUrl + "/down/down.jsp"
            } else {
                serverUrl + "/update/publicinspect/PublicInspect.apk"
            }



            // 1 得到 Intent对象
            val intent = Intent()
            // 2 指定动作 发送
            intent.action = Intent.ACTION_SEND
            val appName = this@H5WebViewActivity.resources.getString(R.string.app_name)
            intent.putExtra(Intent.EXTRA_TEXT,
                    "分享一款集爆料、生活、服务于一体的app-"
                            + appName + "，下载地址为：" + apkPath)
            // 指定类型
            intent.type = "text/plain"
            // 4 发送
            startActivity(Intent.createChooser(intent,
                    "$appName" + "分享"))
        }

        @JavascriptInterface
        fun shareApkWithInviteCode(inviteCode: String) {

            val serverUrl = CityConfig.serverUrl
            val apkPath: String
            apkPath = if (CityConfig.isZY) {
                serverUrl + "/down/down.jsp"
            } else {
                serverUrl + "/update/publicinspect/PublicInspect.apk"
            }
            // 1 得到 Intent对象
            val intent = Intent()
            // 2 指定动作 发送
            intent.action = Intent.ACTION_SEND
            val appName = this@H5WebViewActivity.resources.getString(R.string.app_name)
            // An empty invite code gives the same text as shareApk; otherwise the code is added
            // before the download link.
            if (inviteCode.isEmpty()) {
                intent.putExtra(Intent.EXTRA_TEXT,
                        "分享一款集爆料、生活、服务于一体的app-"
                                + appName + "，下载地址为：" + apkPath)
            } else {
                intent.putExtra(Intent.EXTRA_TEXT,
                        "分享一款集爆料、生活、服务于一体的app-"
                                + appName + "，我的邀请码是" + inviteCode + "，下载地址为：" + apkPath)
            }
            // 指定类型
            intent.type = "text/plain"
            // 4 发送
            startActivity(Intent.createChooser(intent, "市民通分享"))
        }

        @JavascriptInterface
        fun dialing(telephone: String) {
            // Spaces and control characters around the number are trimmed; ACTION_VIEW on a tel:
            // Uri opens the dialer without placing the call.
            val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("tel:" + telephone.trim { it <= ' ' }))
            startActivity(intent)
        }

        /**
         * 打开选择城市的界面
         */
        @JavascriptInterface
        fun chooseCity() {
            // Does nothing unless CityConfig.offline is set.
            if (CityConfig.offline) {
                startActivity<ChooseCityActivity>("city" to CityConfig.toCityBean())
            }
        }

        /**js调用android关闭闪屏 JS调用此方法,告知原生端H5界面以初始化完毕*/
        @JavascriptInterface
        fun loadFinish() {
            // The page calls this when it has finished starting; the event reaches h5LoadFinish,
            // which shows the content and replays stored push messages.
            EventBus.getDefault().post(true, "H5_LOAD_FINISH")
        }

        @JavascriptInterface
        fun getChannelId(): String {
            // Returns imei, which stays "" until the presenter calls updateImei.
            return imei
        }

        /**
         * * 功能:提供给JS获取定位信息的方法
         *
         */
        @JavascriptInterface
        fun getLocationInfo(): String {

            // When location is off, it asks the user and opens settings, but still goes on and
            // returns.
            if (!presenter!!.isLocationEnabled(this@H5WebViewActivity)) {
                longToast("请打开定位，便于我们更好的确定案件发生位置！")
                openLocationSettings()
            }
            Log.i(TAG, "重新获取当前位置")
            // A new fix arrives later through onLocationReceived and callbackLocation; this call
            // returns the value stored before that, which is "" before the first fix.
            presenter!!.restartLocation()

            Log.i(TAG, locationJson)
            return locationJson
        }

        @JavascriptInterface
        fun getVersionName(): String {
            return DeviceUtils.getVersionName(this@H5WebViewActivity)
        }

        @JavascriptInterface
        fun openPhotoPreview(current: Int, urls: Array<String>) {
            // Each URL gets "#url_ignore" appended before it is passed to PhotoPreview, which
            // opens at index current with deleting turned off.
            val temp = arrayListOf<String>()
            for (url in urls) {
                temp.add(url + "#url_ignore")
            }
            PhotoPreview.builder().setPhotos(temp).setCurrentItem(current).setShowDeleteButton(false).start(this@H5WebViewActivity)
        }


        @JavascriptInterface
        fun openMediaPreview(current: Int, urls: Array<String>, types: Array<String>) {
            val temp = arrayListOf<String>()
            for (url in urls) {
                temp.add(url + "#url_ignore")
            }
            PhotoPreview.builder().setPhotos(temp).setCurrentItem(current).setShowDeleteButton(false).start(this@H5WebViewActivity)
        }

        @JavascriptInterface
        fun shareNews(value: String): String {
            // Returns "" once the share sheet opens, or a message when WeChat is missing, so the
            // page can treat a non-empty result as an error.
            var messgae = ""
            // 判断是否安装微信客户端
            val iwxapi = PublicApp.api
            val isWeiXinInstall = iwxapi!!.isWXAppInstalled
            if (!isWeiXinInstall) {
                Logger.error("未安装微信客户端")
                messgae = "您还未安装微信客户端"
            } else {
                // 执行分享
                this@H5WebViewActivity.showShareDialog(value)

            }
            return messgae
        }

        @JavascriptInterface
        fun wxLogin(): String {
            Logger.debug("微信授权登录")
            // Returns "" when the presenter starts the login; the user info later arrives through
            // the WXUserInfo broadcast and callbackUserInfo.
            var message = ""
            // 判断是否安装微信客户端
            val iwxapi = PublicApp.api
            val isWeiXinInstall = iwxapi!!.isWXAppInstalled
            if (!isWeiXinInstall) {
                Logger.error("未安装微信客户端")
                message = "您还未安装微信客户端"
            } else {
                presenter!!.loginWechat()
            }

            return message
        }

        @JavascriptInterface
        fun qqLogin(): String {
            Logger.debug("QQ授权登录")
            var message = ""
            // Same contract as wxLogin: "" means login started and the result comes through
            // onActivityResult to the presenter's QQ listener.
            if (presenter!!.isQqInstalled()) {
                presenter!!.loginQq()
            } else {
                message = "您还未安装QQ客户端"
            }
            return message
        }


        @JavascriptInterface
        fun openScanQRCode() {
            // The presenter requests the camera permission and, after that, openScanner starts the
            // scanner with request code 400.
            presenter!!.requestCameraPermissionAndCapture()
        }

        @JavascriptInterface
        fun acceptType(acceptType: String) {
            // Dropping the cached sheet makes its items follow the new accept type on the next
            // open.
            this@H5WebViewActivity.acceptType = acceptType
            chooserDialog = null // the sheet's items follow the accept type

        }

        @JavascriptInterface
        fun isMultiple(isMultiple: Boolean) {
            // Read by openPhotoPicker when the next picker is built.
            multiple = isMultiple

        }

        @JavascriptInterface
        fun isUseFile(allowPics: Boolean) {
            this@H5WebViewActivity.allowPics = allowPics
            // The cached sheet is dropped for the same reason as in acceptType.
            chooserDialog = null

        }

        @JavascriptInterface
        fun visitorLogin(): String {
            return imei
        }

        @JavascriptInterface
        fun setAlias(citycode: Int) {
            // The JPush alias becomes the city code as text, with sequence 0.
            JPushInterface.setAlias(this@H5WebViewActivity, 0, citycode.toString())
        }


        @JavascriptInterface
        fun deleteAlias() {
            JPushInterface.deleteAlias(this@H5WebViewActivity, 0)
        }

        @JavascriptInterface
        fun startRecord() {
            // The permission request and startListening are issued together; startListening does
            // nothing while speechRecognizer is null.
            presenter!!.requestRecordPermission()
            speechRecognizer?.startListening(recognizerListener)
        }
        /**
         * 停止录音和识别
         */
        @JavascriptInterface
        fun stopRecord() {
            // Listening stops here; until then onEndOfSpeech keeps restarting it.
            speechRecognizer!!.stopListening()
        }

        /**
         * 获取录音权限
         */
        @JavascriptInterface
        fun getRecordPermissions() {
            presenter!!.requestRecordPermission()
        }

        @JavascriptInterface
        fun getStatusBarHeight(): Int {

            // The first call switches to a transparent status bar on the UI thread and sets
            // needStatusBar so onResume reapplies it.
            if (!needStatusBar) {
                needStatusBar = true
                runOnUiThread(Runnable { setTransparentStatusBar(this@H5WebViewActivity) })

            }
            // The height in pixels is converted to dp for the page; 0 when the system dimension is
            // missing.
            return DeviceUtils.px2dp(this@H5WebViewActivity, computeStatusBarHeight()).toInt()
        }

        @JavascriptInterface
        fun weiboLogin(): String {
            Logger.debug("新浪微博授权登录")
            var message = ""
            // Returns "" when authorisation starts, or a message when the Weibo client is not
            // installed.
            if (isWeiboInstalled) {
                startWeiboLogin()
            } else {
                message = "您还未安装新浪微博客户端"
            }
            return message
        }

        @JavascriptInterface
        fun goShenyangReport(personName: String, cellPhone: String, token: String, password: String) {
            // The phone number is stored as CityConfig.deviceId and the password as
            // CityConfig.pushToken before the shenyang report route opens.
            CityConfig.deviceId = cellPhone
            CityConfig.pushToken = password
            ARouter.getInstance().build("/report/report", "shenyang").withString("personName", personName).withString("cellPhone", cellPhone).navigation()

        }

        @JavascriptInterface
        fun goXuzhouVideoPreview(sysCode: String) {
            // Opens the xuzhou video preview route with the given system code.
            ARouter.getInstance().build("/video/preview", "xuzhou").withString("sysCode", sysCode).navigation()
        }



        @JavascriptInterface
        fun clearCache() {
            // Posted to the UI thread because WebView methods must be called there; unlike
            // loadPage, history is kept.
            runOnUiThread {
                webView.clearCache(true)
                webView.clearFormData()
                cacheDir.delete()
                // 删除webview缓存
                deleteDatabase("webview.db")
                deleteDatabase("webviewCache.db")
            }
        }

        @JavascriptInterface
        fun checkGpsState(): Boolean {
            // Reports whether location services are on, with no prompt.
            val flag = presenter!!.isLocationEnabled(this@H5WebViewActivity)

            return flag
        }

        @JavascriptInterface
        fun getAppName(): String {
            val appName = this@H5WebViewActivity.resources.getString(R.string.app_name)
            return appName
        }

        @JavascriptInterface
        fun excuteSelfTest() {
            // Opens the self-test route through ARouter.
            ARouter.getInstance().build("/app/selftest").navigation()
        }

        @JavascriptInterface
        fun openPhoneBrowser(url: String) {
            // Sends any URL to an external app; if none can handle it, the exception is not caught
            // here.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }

        @JavascriptInterface
        fun md5(): String {
            return "MD5_PASSWORD_PLACEHOLDER"
        }

    }


    /**
     * On Lollipop and later, content is laid out under the status bar and its colour made
     * transparent; KitKat uses the translucent-status flag; older versions are unchanged.
     */
    private fun setTransparentStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                val decorView = window.decorView
                // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the page draw under the status bar,
                // which is why it asks for the bar height.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT

            } else {
                val window = activity.window
                val localLayoutParams = window.attributes
                // The attributes are changed on a copy and reassigned so the window applies the
                // new flag.
                localLayoutParams.flags = localLayoutParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS

                window.attributes = localLayoutParams
            }
        }
    }

    /**
     * Reverses setTransparentStatusBar: system UI visibility flags are reset on Lollipop and
     * later, and the translucent flag is cleared on KitKat.
     */
    private fun clearTransparentStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                val decorView = window.decorView
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
    }

    /**
     * Reads the platform's status_bar_height dimension; returns 0 before KitKat or when the
     * resource id is not found.
     */
    private fun computeStatusBarHeight(): Int {
        var statusBarHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val resourceId = resources.getIdentifier("status_bar_height",
                    "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId)
            }
        }
        return statusBarHeight
    }


    /**
     * Installed when any installed package is named "com.sina.weibo".
     */
    val isWeiboInstalled: Boolean
        get() {
            val pinfo = this.packageManager.getInstalledPackages(0)
            if (pinfo != null) {
                for (i in pinfo.indices) {
                    val pn = pinfo[i].packageName
                    if (pn == "com.sina.weibo") {
                        return true
                    }
                }
            }
            return false
        }


    /**
     * Used by the presenter contract and by the SsoHandler in startWeiboLogin.
     */
    override val activity: Activity
        get() = this

    /**
     * Installs the Weibo SDK with the auth info on each call, then starts SSO authorisation; only
     * a success with a token goes on to the presenter.
     */
    fun startWeiboLogin() {
        val mAuthInfo = AuthInfo(this, "WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "")
        WbSdk.install(this, mAuthInfo)
        // Stored in the field so onActivityResult can pass the authorisation result back to it.
        mSsoHandler = SsoHandler(activity)
        mSsoHandler.authorize(object : WbAuthListener {
            // The presenter fetches the user profile, which returns through onWeiboUserInfo.
            override fun onSuccess(token: Oauth2AccessToken?) {
                if (token != null) {
                    try {
                        presenter!!.requestWeiboUserInfo(token.token, token.uid)
                    } catch (e: Exception) {

                    }

                }
            }

            override fun cancel() {

            }

            override fun onFailure(e: WbConnectErrorMessage?) {

            }
        })
    }

    /**
     * Turns the Weibo profile into the same JSON shape the WeChat path uses and sends it to
     * callbackUserInfo; any exception here is caught and ignored.
     */
    override fun onWeiboUserInfo(info: WeiboUserInfo?) {
        Logger.debug(info.toString())
        try {
            val nickName = info!!.screen_name
            var gender = ""
            // Gender "m" maps to 男, "f" to 女, and anything else to "".
            if (info.gender == "m") {
                gender = "男"
            } else if (info.gender == "f") {
                gender = "女"
            }
            val imageUrl = info.avatar_large
            val openId = info.id
            val map = HashMap<String, Any?>()
            map["nickName"] = nickName
            map["gender"] = gender
            map["imageUrl"] = imageUrl
            map["openId"] = openId
            // errorCode 0 with an empty errorMsg marks success for the page.
            map["errorCode"] = 0
            map["errorMsg"] = ""
            callbackUserInfo(map.mapToJson())
        } catch (e: Exception) {

        }
    }

    /**
     * The scan result comes back to onActivityResult under request code 400.
     */
    override fun openScanner() {
        startActivityForResult(Intent(this, CaptureActivity::class.java), 400)
    }

    /**
     * 弹出分享面板
     */
    fun showShareDialog(value: String) {
        // Three share targets with tags 301 to 303: WeChat chat, moments and favourites. value is
        // passed unchanged to shareWebpage.
        QMUIBottomSheet.BottomGridSheetBuilder(this)
                .addItem(R.drawable.umeng_socialize_wechat, getString(R.string.wechat), 301, 0)
                .addItem(R.drawable.umeng_socialize_wxcircle, getString(R.string.wxcircle), 302, 0)
                .addItem(R.drawable.umeng_socialize_fav, getString(R.string.fav), 303, 0)
                .setButtonText(getString(R.string.share_cancel))
                .setOnSheetItemClickListener(object : QMUIBottomSheet.BottomGridSheetBuilder.OnSheetItemClickListener {
                    override fun onClick(dialog: QMUIBottomSheet, view: View) {
                        dialog.dismiss()
                        when (view.tag) {
                            // shareWebpage loads the picture blocking: off the main thread
                            301 -> Thread { shareWebpage(value, SendMessageToWX.Req.WXSceneSession, this@H5WebViewActivity) }.start()
                            302 -> Thread { shareWebpage(value, SendMessageToWX.Req.WXSceneTimeline, this@H5WebViewActivity) }.start()
                            303 -> Thread { shareWebpage(value, SendMessageToWX.Req.WXSceneFavorite, this@H5WebViewActivity) }.start()
                        }
                    }
                })
                .build()
                .show()
    }

    /**
     * Runs for both true and false events. It replays stored push messages, clears WebView history
     * so back cannot reach pages from the loading phase, and hides the loading view.
     */
    @Subscriber(tag = "H5_LOAD_FINISH")
    fun h5LoadFinish(isLoadFinish: Boolean) {
        //只有收到h5页面加载完成的回调，才会去执行接收到消息和打开消息的回调
        // 收到一条消息
        // 打开一条消息
        val newMessage = PreferenceHelper.getString(this@H5WebViewActivity, "NEW_MESSAGE", "")
        if (newMessage.isNotEmpty()) {
            // NEW_MESSAGE holds messages joined with "|"; each part is sent with its own callback,
            // then the key is removed so none is replayed twice.
            val messages = newMessage.split("|")
            for (message in messages) {
                webView.loadUrl("javascript:jPushGetMessageCallback($message)")
            }
            PreferenceHelper.remove(this@H5WebViewActivity, "NEW_MESSAGE")
        }
        val openedMessage = PreferenceHelper.getString(this@H5WebViewActivity, "OPEN_MESSAGE", "")

        if (openedMessage.isNotEmpty()) {
            webView.loadUrl("javascript:jPushOpenNoticeCallback($openedMessage)")
            PreferenceHelper.remove(this@H5WebViewActivity, "OPEN_MESSAGE")
        }
        // Clearing history here is what makes a back press leave the app instead of going back
        // before the loaded page.
        webView.clearHistory()
        Logger.info("页面加载完成")
        // hideLoading also clears the shared loading flag, which turns off the cityCode= error
        // handling.
        hideLoading()
    }

    /**
     * Push messages that arrive while the page is open are forwarded directly; stored ones are
     * replayed in h5LoadFinish.
     */
    @Subscriber(tag = "NEW_MESSAGE")
    fun newMessage(message: String) {
        webView.loadUrl("javascript:jPushGetMessageCallback($message)")
    }

    @Subscriber(tag = "OPEN_MESSAGE")
    fun openMessage(message: String) {
        webView.loadUrl("javascript:jPushOpenNoticeCallback($message)")
    }

    /**
     * 功能:Imei变更
     */
    override fun updateImei(imei: String) {
        // Called by the presenter; the value then goes to the page through getChannelId and
        // visitorLogin.
        this@H5WebViewActivity.imei = imei
    }

    /**
     * Sends recognised text to callbackRecord and restarts listening whenever speech ends, so
     * recognition keeps going until stopRecord.
     */
    private val recognizerListener = object : RecognizerListener {
        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
            Logger.debug("onVolumeChanged")
        }

        override fun onResult(result: RecognizerResult?, isLast: Boolean) {
            if (result != null && !TextUtils.isEmpty(result.resultString)) {
                Logger.debug("onResult:" + result.resultString)
                val value = result.resultString
                // After normalize, Chinese and ASCII punctuation such as （）《》，。！？ and <> is
                // removed before the text goes to the page.
                val text = StringHelper.normalize(value)
                        .replace("[\\（\\）\\《\\》\\——\\；\\，\\。\\“\\”\\<\\>\\！\\？]".toRegex(), "")

                // The text is wrapped in double quotes inside the script.
                webView.loadUrl("javascript:callbackRecord(\"" + text + "\")")

            }
        }

        override fun onBeginOfSpeech() {
            Logger.debug("onBeginOfSpeech")
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
            Logger.debug("onEvent")

        }

        override fun onEndOfSpeech() {
            // Listening starts again at once, which keeps dictation going until stopListening is
            // called.
            speechRecognizer?.startListening(this)
            Logger.debug("onEndOfSpeech")

        }

        override fun onError(error: SpeechError?) {
            if (error != null) {
                toast(error.errorDescription)
            }
            Logger.debug("onError")
        }
    }
    /**
     * A non-success init code is shown to the user in a toast.
     */
    private val initListener = InitListener { code ->
        Logger.debug("SpeechRecognizer init() code = " + code)
        if (code != ErrorCode.SUCCESS) {
            toast("初始化失败,错误码：" + code)
        }
    }

    //语音识别
    private fun initSpeechRecognizer() {

        // 使用SpeechRecognizer对象，可根据回调消息自定义界面
        speechRecognizer = SpeechRecognizer
                .createRecognizer(this@H5WebViewActivity, initListener)

        // 设置听写参数
        speechRecognizer?.setParameter("engine_type", "cloud")
        // Cloud dictation for Mandarin Chinese with UTF-8 text; these parameters are set once at
        // creation and apply to every startListening.
        speechRecognizer?.setParameter("text_encoding", "utf-8")
        speechRecognizer?.setParameter("domain", "iat")
        speechRecognizer?.setParameter("language", "zh_cn")
        speechRecognizer?.setParameter("accent", "mandarin")

    }

    /**
     * 注册微信登录结果广播
     */
    private fun registerWxUserInfoReceiver() {
        // Listens for the action sent after WeChat authorisation and turns the result into the
        // JSON the page expects from callbackUserInfo.
        val filter = IntentFilter()
        filter.addAction("cn.com.pelrara.publicinspect.WXUserInfo")
        wxUserInfoReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "cn.com.pelrara.publicinspect.WXUserInfo" -> {
                        Logger.debug("接收微信广播")
                        // The WXUserInfo extra is cast without a null check.
                        val info = intent!!.getSerializableExtra("wxuserinfo") as WXUserInfo
                        // A missing errorCode extra defaults to 1 and is treated as a failed
                        // login.
                        val errorCode = intent.getIntExtra("errorCode", 1)
                        val map = HashMap<String, Any>()
                        if (errorCode == 0) {
                            map["nickName"] = info.nickname!!
                            // sex 1 maps to 男 and every other value to 女.
                            map["gender"] = if (info.sex == 1) "男" else "女"
                            map["imageUrl"] = info.headimgurl!!
                            map["openId"] = info.openid!!
                            map["unionId"] = info.unionid!!
                            map["errorCode"] = 0
                            map["errorMsg"] = ""
                        } else {
                            map["errorCode"] = 1
                            map["errorMsg"] = "微信登录失败"
                            showMessage("微信授权失败")
                        }
                        Logger.debug("微信返回信息 " + map.mapToJson())
                        callbackUserInfo(map.mapToJson())
                    }
                }
            }
        }
        registerReceiver(wxUserInfoReceiver, filter)
    }

    /**
     * ARouter fills url and clearCache from the intent before super.onCreate, so they are already
     * set when the rest of setup runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        // Umeng starts a new session after 1000 ms in the background.
        MobclickAgent.setSessionContinueMillis(1000L)
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_DUM_NORMAL)
        super.onCreate(savedInstanceState)
    }

    /**
     * The transparent status bar is applied again if the page asked for it, then the Umeng resume
     * is recorded.
     */
    override fun onResume() {
        if (needStatusBar) {
            setTransparentStatusBar(this)
        }
        MobclickAgent.onResume(this)
        super.onResume()
    }

    override fun onPause() {
        MobclickAgent.onPause(this)
        super.onPause()
    }

    /**
     * 跳转到选择城市界面
     */
    fun switchCity() {
        // Opens the city chooser with isAutoClick set and closes this page.
        ARouter.getInstance().build("/app/choosecity").withBoolean("isAutoClick", true).navigation()
        finish()
    }

    /**
     * 首次定位到的城市与当前城市不同时提示切换
     */
    private fun checkCityChange() {
        // Runs only for the first fix with a city code. It offers a switch when the current city's
        // cityCode and seniorCode both differ from it, and a missing city name means no prompt.
        if (cityCode != null && firstLocation) {
            firstLocation = false
            val bean: CityBean? = presenter!!.getCurrentCity()
            // With no current city, both sides compare null with the code, so the prompt is shown.
            if (bean?.cityCode != cityCode && bean?.seniorCode != cityCode) {
                val message = if (cityName != null) "您已到达" + cityName + "，是否切换到该城市？" else ""
                if (message.isNotEmpty()) {
                    val builder = QMUIDialog.MessageDialogBuilder(this)
                            .setTitle(R.string.tip)
                            .setMessage(message)
                            .addAction(R.string.btn_ok) { dialog, _ ->
                                dialog.dismiss()
                                switchCity()
                            }
                    builder.addAction(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
                    // The dialog cannot be dismissed by back or an outside tap, so the user must
                    // choose confirm or cancel.
                    builder.show().setCancelable(false)
                }
            }
        }
    }

    /**
     * State in the companion is shared by all instances in the process.
     */
    companion object {
        private const val TAG = "H5WebViewActivity"

        // 页面是否处于加载中
        var loading = false

        /**
         * Set in initData from the application context; until then isAppOnForeground returns
         * false.
         */
        private var appContext: Context? = null

        /** 应用是否在前台 */
        fun isAppOnForeground(): Boolean {
            // True only when a running process with this package's name has foreground importance;
            // a null process list gives false.
            val context = appContext ?: return false
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            return am.runningAppProcesses?.any {
                it.processName == context.packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            } ?: false
        }
    }

}
