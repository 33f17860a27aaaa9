/*
 * Connects the web page screen to native services: it handles QQ and WeChat login, loads Weibo
 * user info through the model, asks for runtime permissions before camera, recording, scanning,
 * device id and location work, and runs Baidu location updates. createTencent must run before any
 * QQ method, because mTencent is lateinit and each of them reads it. A QQ login result goes from
 * qqLoginListener to handleQqLoginResult, which stores the token, and then to fetchQqUserInfo,
 * which sends the view a JSON string of user fields or an error code. Location results go from the
 * client built in startLocation to LocationListener, which reports to the view and stops the
 * client once it has a fix. onDestroy stops the client and drops the references the presenter
 * holds.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Build
import util.log.Logger
import cn.com.pelrara.publicinspect.lib.PublicApp
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspect.lib.file.DeviceInfo
import cn.com.pelrara.publicinspectegova.app.share.mapToJson
import cn.com.pelrara.publicinspectegova.app.share.openVideoRecorder
import cn.com.pelrara.publicinspectegova.mvp.contract.WeiboLoginContract
import cn.com.pelrara.publicinspectegova.mvp.model.entity.WeiboUserInfo
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.PermissionUtil
import com.jess.arms.utils.RxLifecycleUtils
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import org.json.JSONObject

class H5WebViewPresenter(
        model: WeiboLoginContract.Model,
        rootView: WeiboLoginContract.View2,
        private var mErrorHandler: RxErrorHandler?,
        private var mApplication: Application?,
        private var mImageLoader: ImageLoader?,
        private var mAppManager: AppManager?
) : BasePresenter<WeiboLoginContract.Model, WeiboLoginContract.View2>(model, rootView) {

    /**
     * Returns whatever city the model currently holds, which may be null.
     */
    fun getCurrentCity(): CityBean? {
        return mModel.selectedCity
    }

    /**
     * Set only by createTencent. Reading it in loginQq, handleQqLoginResult or fetchQqUserInfo
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var mTencent: Tencent

    fun createTencent() {
        // Built from the configured QQ app id and the application context, so mApplication must
        // not have been cleared by onDestroy.
        mTencent = Tencent.createInstance(CityConfig.qqAppId, mApplication)
    }

    /**
     * Walks the whole installed package list and returns true at the first match with either of
     * the two QQ client package names. The flag 0 asks for no extra package fields. Calling this
     * after onDestroy throws, because mApplication is then null.
     */
    fun isQqInstalled(): Boolean {
        val packageInfos = mApplication!!.packageManager.getInstalledPackages(0)
        packageInfos?.forEach {
            val installedPackage = it.packageName
            if ("com.tencent.mobileqq" == installedPackage || "com.tencent.tim" == installedPackage) {
                return true
            }
        }
        return false
    }

    // 登录成功后用返回的数据设置 QQ 的 token 和 openId
    val qqLoginListener: IUiListener = object : QqLoginListener() {
        // Runs only after QqLoginListener.onComplete has accepted a non-empty JSON response, so
        // the token is stored before fetchQqUserInfo checks the session.
        override fun handleLoginValues(values: JSONObject) {
            handleQqLoginResult(values)
            fetchQqUserInfo()
        }
    }

    /**
     * Takes one of three paths. If a saved session for the app id is still valid, it is restored
     * and used at once. If mTencent itself has no valid session, the QQ authorization UI is
     * launched. Otherwise mTencent is logged out and fetchQqUserInfo is called.
     */
    fun loginQq() {
        if (mTencent.checkSessionValid(CityConfig.qqAppId)) {
            val json = mTencent.loadSession(CityConfig.qqAppId)
            // Puts the loaded session back on mTencent before fetchQqUserInfo reads its token and
            // session state.
            mTencent.initSessionCache(json)
            fetchQqUserInfo()
        } else {
            Logger.log("token过期，请调用登录接口拉起手Q授权登录")
            if (!mTencent.isSessionValid) {
                // The result arrives in qqLoginListener. On success it stores the token and openid
                // and then fetches the user info for the page.
                mTencent.login(mRootView.activity, "all", qqLoginListener)
            } else {
                mTencent.logout(mApplication)
                fetchQqUserInfo()
            }
        }
    }

    /**
     * Only sends the request; the authorization result does not come back through this method. If
     * PublicApp.api is null, nothing is sent and nothing is reported.
     */
    fun loginWechat() {
        // 发送微信授权请求
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The authorization response carries this state back unchanged, so whoever receives it can
        // compare the two values.
        req.state = "wechat_sdk_publicinsepct_pelrara"

        PublicApp.api?.sendReq(req)
    }

    fun requestWeiboUserInfo(access_token: String, uid: String) {
        // Runs the model call on the io scheduler and retries a failed call up to 2 more times, 1
        // second apart. Results arrive on the main thread, and the loading view is hidden when the
        // stream ends, whether it succeeds or fails. The lifecycle binding disposes the
        // subscription with the view. A null info is ignored and errors are only printed.
        mModel.loginWeibo(access_token, uid)
                .subscribeOn(Schedulers.io())
                .retryWhen(RetryWithDelay(2, 1))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { mRootView.hideLoading() }
                .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
                .subscribe({ info ->
                    if (info != null) {
                        mRootView.onWeiboUserInfo(info)
                    }
                }, { it.printStackTrace() })
    }

    /**
     * getString throws JSONException when a key is missing; the catch logs it and leaves mTencent
     * unchanged. If any of the three values is empty, none of them is set. expires_in is passed as
     * the same string the response gave.
     */
    fun handleQqLoginResult(jsonObject: JSONObject) {
        try {
            val accessToken = jsonObject.getString("access_token")
            val exprires = jsonObject.getString("expires_in")
            val openId = jsonObject.getString("openid")
            if (!accessToken.isNullOrEmpty() && !exprires.isNullOrEmpty() && !openId.isNullOrEmpty()) {
                mTencent.setAccessToken(accessToken, exprires)
                mTencent.openId = openId
            }
        } catch (e: Exception) {
            Logger.log(e)
        }
    }

    /**
     * 请求定位权限
     */
    fun requestLocationPermission() {
        // Below API 23 this does nothing. Granting the permissions triggers no action here, and
        // both kinds of refusal show the same message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.requestPermission(object : PermissionUtil.RequestPermission {
                override fun onRequestPermissionSuccess() {
                }

                override fun onRequestPermissionFailure(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了定位请求会导致定位失败！")
                }

                override fun onRequestPermissionFailureWithAskNeverAgain(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了定位请求会导致定位失败！")
                }
            }, mRootView.rxPermissions, mErrorHandler, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    /**
     * Returns true when either the GPS or the network provider is enabled; it does not look at
     * permissions.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)// GPS定位
        val netWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)// 网络定位
        return gpsProvider || netWorkProvider
    }

    /**
     * 请求存储和录音权限
     */
    fun requestRecordPermission() {
        // Asks for storage and recording in one request. Any refusal shows the same message,
        // whether or not the user chose not to be asked again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.requestPermission(object : PermissionUtil.RequestPermission {
                override fun onRequestPermissionSuccess() {
                }

                override fun onRequestPermissionFailure(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了录音请求会导致录音失败！")
                }

                override fun onRequestPermissionFailureWithAskNeverAgain(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了录音请求会导致录音失败！")
                }
            }, mRootView.rxPermissions, mErrorHandler, Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * 请求相机和录音权限
     */
    fun requestCameraPermission() {
        // Below API 23 the recorder opens at once. From API 23 on it opens only when the request
        // reports success for camera and recording; a refusal shows a message instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.requestPermission(object : PermissionUtil.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    openVideoRecorder(mRootView.activity)
                }

                override fun onRequestPermissionFailure(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了相机请求导致不能拍照和视频！")
                }

                override fun onRequestPermissionFailureWithAskNeverAgain(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了相机请求导致不能拍照和视频！")
                }
            }, mRootView.rxPermissions, mErrorHandler, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)
        }else{
            openVideoRecorder(mRootView.activity)
        }
    }

    /**
     * 请求相机权限
     */
    fun requestCameraPermissionAndCapture() {
        // Same flow as requestCameraPermission, but it asks only for the camera and opens the
        // scanner on success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.requestPermission(object : PermissionUtil.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    mRootView.openScanner()
                }

                override fun onRequestPermissionFailure(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了相机请求导致不能拍照和视频！")
                }

                override fun onRequestPermissionFailureWithAskNeverAgain(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了相机请求导致不能拍照和视频！")
                }
            }, mRootView.rxPermissions, mErrorHandler, Manifest.permission.CAMERA)
        } else {
            mRootView.openScanner()
        }
    }

    /**
     * 请求电话状态
     */
    fun requestPhoneStatePermission() {
        // From API 23 on, the device id is read only in the success callback, after
        // READ_PHONE_STATE is granted, which is why the lint check is suppressed there. Below API
        // 23 it is read directly. Both paths need mApplication to be non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.requestPermission(object : PermissionUtil.RequestPermission {
                @SuppressLint("MissingPermission")
                override fun onRequestPermissionSuccess() {
                    mRootView.updateImei(DeviceInfo.getDeviceId(this@H5WebViewPresenter.mApplication!!))
                }

                override fun onRequestPermissionFailure(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了获取设备信息的请求可能会导致登录失败！")
                }

                override fun onRequestPermissionFailureWithAskNeverAgain(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了获取设备信息的请求可能会导致登录失败！")
                }
            }, mRootView.rxPermissions, mErrorHandler, Manifest.permission.READ_PHONE_STATE)
        } else {
            mRootView.updateImei(DeviceInfo.getDeviceId(mApplication!!))
        }
    }

    /**
     * Created by startLocation and cleared by onDestroy. The private setter keeps outside code
     * from replacing it. restartLocation and LocationListener use it with !!, so it must be set
     * before they run.
     */
    var locationClient: LocationClient? = null
        private set

    /**
     * Each call builds a new client with a fresh LocationListener and the options below, then
     * starts it.
     */
    fun startLocation() {
        locationClient = LocationClient(mApplication)
        locationClient!!.registerLocationListener(LocationListener())
        val options = LocationClientOption()
        options.locationMode = LocationClientOption.LocationMode.Hight_Accuracy//可选，⾼精度定位；
        options.setCoorType("bd09ll")//可选，百度加密经纬度坐标系；
        // scanSpan is in milliseconds, so 1000 asks for a result every second until the client is
        // stopped.
        options.scanSpan = 1000//可选，扫描间隔1s；
        options.isOpenGps = true//可选，使⽤gps；
        options.isLocationNotify = true
        options.setIgnoreKillProcess(false)
        options.SetIgnoreCacheException(false)
        // 5 * 60 * 1000 = 300000 ms, which is five minutes.
        options.setWifiCacheTimeOut(5 * 60 * 1000)//可选，wifi缓存超时时间；
        options.setEnableSimulateGps(false)//可选，不允许模拟定位；
        options.isNeedLocationDescribe = true//可选，需要位置描述信息；
        options.isNeedAddress = true//可选，需要地址信息；
        locationClient!!.setLocOption(options)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.requestPermission(object : PermissionUtil.RequestPermission {
                override fun onRequestPermissionSuccess() {
                    // Starts the client once the request reports success for all five permissions.
                    locationClient!!.start()
                }

                override fun onRequestPermissionFailure(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了定位请求会导致定位失败！")
                }

                override fun onRequestPermissionFailureWithAskNeverAgain(permissions: MutableList<String>) {
                    mRootView.showMessage("您拒绝了定位请求会导致定位失败！")
                }
            }, mRootView.rxPermissions, mErrorHandler, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Runs on every API level right after the request is issued, without waiting for its
        // result.
        locationClient!!.start()
    }

    /**
     * 重新开始百度定位
     */
    fun restartLocation() {
        // Starts the existing client again, for example after LocationListener stopped it on a
        // fix. Throws NullPointerException if startLocation has not run or onDestroy has cleared
        // the client.
        locationClient!!.start()
    }

    /**
     * Does nothing without a valid session. Each callback that reports sends the view one JSON
     * string: errorCode 0 with the user fields on success, 1 on cancel, 2 on error.
     */
    private fun fetchQqUserInfo() {
        if (mTencent.isSessionValid) {
            val info = UserInfo(mApplication, mTencent.qqToken)
            info.getUserInfo(object : IUiListener {
                override fun onError(e: UiError) {
                    Logger.error("onError: ${e.errorDetail}")
                    val map = HashMap<String, Any>().also {
                        it["errorCode"] = 2
                        it["errorMsg"] = "QQ授权登录异常"
                    }
                    mRootView.callbackUserInfo(map.mapToJson())
                }

                override fun onComplete(response: Any) {
                    Logger.log(response.toString())
                    (response as? JSONObject)?.let {
                        try {
                            // A missing key becomes an empty string here instead of throwing.
                            val nickName = if (it.has("nickname")) it.getString("nickname") else ""
                            val gender = if (it.has("gender")) it.getString("gender") else ""

                            val imageUrl = if (it.has("figureurl")) it.getString("figureurl_qq_2") else ""
                            // Taken from mTencent, which handleQqLoginResult or a restored session
                            // has set; the response does not supply it.
                            val openId = mTencent.openId

                            val map = HashMap<String, Any>().also {
                                it["nickName"] = nickName
                                it["gender"] = gender
                                it["imageUrl"] = imageUrl
                                it["openId"] = openId
                                it["errorCode"] = 0
                                it["errorMsg"] = ""
                            }
                            mRootView.callbackUserInfo(map.mapToJson())
                        } catch (e: Exception) {
                        }
                    }
                }

                override fun onCancel() {
                    Logger.log("onCancel: 获取用户信息")
                    val map = HashMap<String, Any>().also {
                        it["errorCode"] = 1
                        it["errorMsg"] = "QQ授权登录取消"
                    }
                    mRootView.callbackUserInfo(map.mapToJson())
                }
            })
        }
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        // super.onDestroy runs first. After the fields below are set to null, any later call that
        // uses them with !!, such as isQqInstalled or restartLocation, throws.
        super.onDestroy()
        locationClient?.stop()
        locationClient = null

        mErrorHandler = null
        mAppManager = null
        mImageLoader = null
        mApplication = null
        locationClient?.stop()
        locationClient = null
    }

    /**
     * 百度定位监听
     */
    inner class LocationListener : BDAbstractLocationListener() {
        /**
         * locType 为 61、161、66 时视为定位成功，否则视为定位失败
         */
        override fun onReceiveLocation(location: BDLocation) {
            // A result counts as a fix only when locType equals one of these three BDLocation
            // constants. On a fix the view gets the location and the client stops until
            // restartLocation. Otherwise the view is told of the failure and the client keeps
            // running.
            val loctypes = intArrayOf(BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation, BDLocation.TypeOffLineLocation)
            if (loctypes.any { it == location.locType }) {
                mRootView.onLocationReceived(location)
                locationClient!!.stop()
            } else {
                mRootView.onLocationFailed()
            }
        }
    }

    /**
     * QQ登录回调
     */
    open inner class QqLoginListener : IUiListener {
        /**
         * A null response or an empty JSON object is logged and dropped, so handleLoginValues
         * never sees it. A response that is not a JSONObject makes the cast below throw
         * ClassCastException.
         */
        override fun onComplete(response: Any?) {
            response ?: run {
                Logger.log("返回为空 登录失败")
                return
            }
            var jsonObject = response as JSONObject
            if (jsonObject.length() == 0) {
                Logger.log("返回为空 登录失败")
                return
            }
            Logger.log(response.toString())

            // Shown before the values are handled, so it still appears if handleQqLoginResult
            // later finds a key missing.
            mRootView.showMessage("登录成功")
            handleLoginValues(jsonObject)
        }

        /**
         * Cancel and error are only logged; this listener sends the view no callback for them.
         */
        override fun onCancel() {
            Logger.log("onCancel: 取消授权")
        }

        /**
         * Empty by default; qqLoginListener overrides it to store the token and fetch the user
         * info.
         */
        open protected fun handleLoginValues(values: JSONObject) {

        }

        override fun onError(e: UiError) {
            Logger.error("onError: ${e.errorDetail}")
        }
    }
}
