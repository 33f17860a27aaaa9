/*
 * Decides what follows the splash for a city: the city itself, another installed app for that
 * city, installing an already downloaded package, or a download prompt. fetchCityConfig first
 * probes the server synchronously. If the probe succeeds, it loads the city's record through the
 * model on an IO thread, copies the server values into the passed CityBean and routes to a view
 * call. If the probe fails or anything throws, it falls back to the "kaifeng" server address from
 * the cached config list.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter

import android.app.Application
import android.content.pm.PackageManager
import util.log.Logger
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspect.lib.file.AppChecker
import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import cn.com.pelrara.publicinspect.lib.file.StorageConfig
import cn.com.pelrara.publicinspectegova.mvp.contract.CityConfigContract
import cn.com.pelrara.publicinspectegova.mvp.model.api.ApiService
import cn.com.pelrara.publicinspectegova.mvp.model.bean.CityConfigBean
import cn.com.pelrara.publicinspectegova.mvp.model.entity.CommonResult
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The dependencies are nullable vars so that onDestroy can drop them; the code below dereferences
 * application with !!, so any use after onDestroy throws NullPointerException.
 */
class SplashPresenter
constructor(
    model: CityConfigContract.Model, rootView: CityConfigContract.View2,
    private var errorHandler: RxErrorHandler?,
    private var application: Application?,
    private var imageLoader: ImageLoader?,
    private var appManager: AppManager?
) :
    BasePresenter<CityConfigContract.Model, CityConfigContract.View2>(model, rootView) {

    /**
     * 检查是否第一次进入应用程序
     */
    fun isFirstEnterApp(): Boolean {
        // Returns true when the flag has never been stored; nothing in this class writes it.
        return PreferenceHelper.getBoolean(application!!, "IS_FIRST_ENTER_APP", true)
    }

    fun getCurrentCity(): CityBean? {
        return mModel.getSelectedCity()
    }

    fun getCityConfigList(): ArrayList<CityConfigBean>?{
        return mModel.getCityConfigs()
    }

    // The argument is changed in place with the server's values and then handed to the view.
    fun fetchCityConfig(currentCity: CityBean) {
        try {
            val apiService =Retrofit.Builder()
                .baseUrl(CityConfig.baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService::class.java)
            // execute() runs the probe synchronously on the calling thread; a thrown exception
            // goes to the catch below and a non-2xx response goes to the else branch, and both
            // apply the same fallback.
            val response = apiService.checkIsConnSuccess().execute()
            if (response.isSuccessful) {
                // The first subscribeOn(io) decides where the request runs, and observeOn(main)
                // delivers results on the main thread, so the view calls below run there.
                // RetryWithDelay(2, 1) resubscribes up to two times, one second apart, before an
                // error reaches the error consumer.
                mModel.fetchCommonResult(currentCity.cityCode)
                    .subscribeOn(Schedulers.io()).retryWhen(RetryWithDelay(2, 1))
                    .doOnSubscribe { }.subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread()).doFinally { }
                    .compose(RxLifecycleUtils.bindToLifecycle<CommonResult>(mRootView))
                    .subscribe({ it ->
                        if(it.errorCode != 0){
                            // A non-zero errorCode leaves the city's cached values unchanged.
                            mRootView.showMessage("获取城市信息失败，将自动加载缓存信息")
                            mRootView.showCity(currentCity)
                        }else {
                            // Only the first parsed element is used; an empty array throws inside
                            // onNext, which RxJava's lambda subscriber routes to the error
                            // consumer, so the city is still shown.
                            Logger.log(it.dataList)
                            // 获取城市配置
                            val bean =
                                mModel.fetchData(it.dataList, Array<CityBean>::class.java)[0]

                            // Compared before the copy below overwrites fileVersion; the page
                            // cache is cleared only when the version changed.
                            if (currentCity.fileVersion != bean.fileVersion) {
                                mRootView.setClearCache(true)
                            }
                            // These assignments copy every listed field as received, nulls
                            // included, so later checks read the server's values.
                            currentCity.serverUrl = bean.serverUrl
                            currentCity.isZY = bean.isZY
                            currentCity.fileVersion = bean.fileVersion
                            currentCity.isVue = bean.isVue
                            currentCity.apkPath = bean.apkPath
                            currentCity.isForce = bean.isForce
                            currentCity.apkVersion = bean.apkVersion
                            currentCity.packageName = bean.packageName
                            currentCity.loadingPic = bean.loadingPic
                            currentCity.apkUpdateInfo = bean.apkUpdateInfo

                            val packageName = currentCity.packageName

                            // Another app is offered only when the server names a package, that
                            // package differs from this app's own, and AppChecker reports it
                            // installed; otherwise the flow moves on to the update check.
                            if (!packageName.isNullOrEmpty()) {
                                if (!currentCity.packageName.equals(application!!.packageName)) {
                                    if (AppChecker.isInstalled(application!!, currentCity.packageName!!)) {
                                        mRootView.offerCityApp(currentCity)
                                        return@subscribe
                                    }
                                }
                            }
                            // The update check runs only once enterTimes has reached
                            // CityConfig.retryCount, the server's apkVersion is non-empty, and it
                            // differs from this app's versionName.
                            if (currentCity.enterTimes >= CityConfig.retryCount) {
                                if (!currentCity.apkVersion.isNullOrEmpty()) {
                                    val packageInfo = application!!.packageManager.getPackageInfo(application!!.packageName, 0)
                                    if (!currentCity.apkVersion.equals(packageInfo.versionName)) {
                                        val apkPath = currentCity.apkPath?.replace("\\", "/")
                                        // A server path like "x.zip" maps to
                                        // <download dir>/x.apk, where the splash unzips it.
                                        val apkFile = File(StorageConfig.Defaults.getDownloadDir() + File.separator + currentCity.apkPath?.replace(
                                            ".zip", ".apk", ignoreCase = true
                                        ))
                                        // 已下载的安装包需足够大且版本一致才直接使用
                                        if (apkFile.exists() && apkFile.length() > 1000000) {
                                            val packageArchiveInfo =
                                                application!!.packageManager.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_ACTIVITIES)
                                            // getPackageArchiveInfo returns null for an unparsable
                                            // file, which then counts as a different version.
                                            if (packageArchiveInfo?.versionName.equals(currentCity.apkVersion)) {
                                                mRootView.offerInstallApk(apkFile, currentCity)
                                                return@subscribe
                                            }
                                        }
                                        // Example: a cached 800,000-byte file fails the size test
                                        // and ends here even if its version matches, as does a
                                        // large file whose version differs.
                                        mRootView.confirmApkDownload(currentCity)
                                        return@subscribe
                                    }
                                }
                            }
                            // Reached when no other app is offered and no update applies.
                            mRootView.showCity(currentCity)
                        }
                    }) { throwable: Throwable ->
                        Logger.e(throwable)
                        // Shows the city with whatever values it holds at this point, which may
                        // already include fields copied before the error.
                        mRootView.showCity(currentCity)
                    }
            } else {
                // This branch and the catch below carry the same fallback; keep them in step when
                // changing either one.
                mRootView.showMessage("连接服务器失败，将连接默认服务地址")
                // 使用默认城市的服务地址
                val cityConfigs = getCityConfigList()
                // With no cached config list or no "kaifeng" entry, currentCity keeps its existing
                // serverUrl.
                if(cityConfigs != null){
                    for(cityConfig in cityConfigs){
                        if(cityConfig.cityKey == "kaifeng"){
                            currentCity.serverUrl = cityConfig.serverUrl
                            break
                        }
                    }
                }
                mRootView.showCity(currentCity)
            }
        } catch (e: Exception) {
            // Also catches failures while building Retrofit, such as an invalid
            // CityConfig.baseUrl, and while setting up the subscription.
            e.printStackTrace()
            mRootView.showMessage("连接服务器失败，将连接默认服务地址")
            // 使用默认城市的服务地址
            val cityConfigs = getCityConfigList()
            if(cityConfigs != null){
                for(cityConfig in cityConfigs){
                    if(cityConfig.cityKey == "kaifeng"){
                        currentCity.serverUrl = cityConfig.serverUrl
                        break
                    }
                }
            }
            mRootView.showCity(currentCity)
        }

    }

    override fun useEventBus(): Boolean {
        return super.useEventBus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Fields are cleared after super.onDestroy, so isFirstEnterApp and the application!! uses
        // in the subscriber must not run after this point.
        this.errorHandler = null
        this.appManager = null
        this.imageLoader = null
        this.application = null
    }


}
