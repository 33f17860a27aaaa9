/*
 * Drives a city picker. It fetches the city list, drops non-city rows, tags each city with the
 * uppercase first letter of its pinyin, and gives the view the sorted list. It then fetches server
 * details for the city the user picks. It also runs Baidu location, which has three parts:
 * requestLocation builds the client, permissions are asked on Android 6 and later before the
 * client starts, and LocationListener reports fixes to the view. Because requestLocation,
 * relocate, the listener and onDestroy all share locationClient, requestLocation must run before
 * relocate.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter

import android.Manifest
import android.app.Application
import android.os.Build
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspectegova.R
import cn.com.pelrara.publicinspectegova.mvp.contract.LocationContract
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.PermissionUtil
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.RetryWithDelay

/**
 * 城市选择的Presenter
 */
class ChooseCityPresenter
/**
 * The four nullable collaborators are cleared in onDestroy, so no callback running after that can
 * use them.
 */
constructor(
    model: LocationContract.Model,
    rootView: LocationContract.View2,
    //处理异常的Handler
    private var errorHandler: RxErrorHandler?,
    //全局上下文
    private var application: Application?,
    //用于加载图片
    private var imageLoader: ImageLoader?,
    //Activity 管理类
    private var appManager: AppManager?
) : BasePresenter<LocationContract.Model, LocationContract.View2>(model, rootView){

    //百度地图SDK的LocationClient对象
    public var locationClient: LocationClient? = null
        // Other classes can read this, but only this class assigns it: requestLocation creates it
        // and onDestroy nulls it.
        private set


    override fun onDestroy() {
        super.onDestroy()
        //停止定位
        if (locationClient != null)
            // The client is stopped before its reference is dropped, so location updates end along
            // with the presenter.
            locationClient!!.stop()
        locationClient = null
        errorHandler = null
        appManager = null
        imageLoader = null
        application = null

        if (locationClient != null) locationClient!!.stop()
    }

    fun loadCityList(pullToRefresh: Boolean) {
        // The fetch runs on an io thread and is retried up to twice, one second apart, before it
        // fails. doOnSubscribe sits under the main-thread subscribeOn, so the loading text reaches
        // the view on the main thread. doFinally hides the loading state after success, error or
        // disposal.
        mModel
            .fetchCommonResult()
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(2, 1))
            .doOnSubscribe { mRootView.showResult(pullToRefresh,
                application!!.getString(R.string.loading_cityList)) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(
                {
                    // errorCode 0 is the only success value, and any other code shows the
                    // load-failed text.
                    if (it.errorCode == 0) {
                        //获取CityBean对象数组
                        val models = mModel.fetchData(it.dataList, Array<CityBean>::class.java)
                        //过滤掉code<=0的非城市对象
                        val listTemp = ArrayList<CityBean>()
                        // Only rows with a cityCode above 0 count as cities, so a row with code 0
                        // or -1 is dropped.
                        for (item in models.toList())
                            if (item.cityCode > 0) listTemp.add(item)

                        //设置City的FirstLetter
                        for (cityBean in listTemp)
                            // Converts the name to toneless pinyin with no separator, then keeps
                            // its first character in upper case. For example, a name whose pinyin
                            // is "beijing" gets "B". If anything here throws, RxJava passes the
                            // exception to the error callback.
                            cityBean.firstLetter = PinyinHelper.convertToPinyinString(
                                cityBean.cityName,
                                "",
                                PinyinFormat.WITHOUT_TONE
                            ).substring(0, 1).toUpperCase()
                        // Cities that share a letter keep the server's order, because sortedWith
                        // is a stable sort.
                        mRootView.showCityList(listTemp.sortedWith(compareBy { city -> city.firstLetter }))
                    } else {
                        mRootView!!.showLoadFailed(application!!.getString(R.string.load_cityList_failed))
                    }
                },
                {
                    // Runs when the retries are used up or when the success branch throws, and
                    // shows the same text as a non-zero errorCode does.
                    mRootView!!.showLoadFailed(application!!.getString(R.string.load_cityList_failed))
                }
            )
    }

    // Shows no loading UI, since doOnSubscribe and doFinally are empty. The details are written
    // into the CityBean the caller passed in.
    fun selectCity(city: CityBean){
        mModel
            .fetchCommonResultByType(city.cityCode)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(2, 1))
            .doOnSubscribe {  }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {  }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(
                {
                    if (it.errorCode != 0) {
                        mRootView!!.showMessage("获取城市信息失败")
                    } else {
                        timber.log.Timber.d(it.dataList)
                        // Only the first returned bean is used. An empty array makes [0] throw,
                        // and that exception ends in the error callback's message.
                        val temp = mModel.fetchData(it.dataList, Array<CityBean>::class.java)[0]
                        // Nine fields are copied onto the caller's own object, so showCity and any
                        // other holder of that reference see the new values.
                        city.serverUrl = temp.serverUrl
                        city.isZY = temp.isZY
                        city.fileVersion = temp.fileVersion
                        city.isVue = temp.isVue
                        city.apkPath = temp.apkPath
                        city.isForce = temp.isForce
                        city.apkVersion = temp.apkVersion
                        city.packageName = temp.packageName
                        city.loadingPic = temp.loadingPic
                        mRootView.showCity(city)
                    }
                },
                {
                    mRootView!!.showMessage("获取城市信息失败")
                }
            )
    }

    /**
     * 请求定位
     */
    fun requestLocation() {
        //实例化LocationClient对象
        locationClient = LocationClient(application)
        //设置定位条件
        locationClient!!.registerLocationListener(LocationListener())
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        //设置返回的定位结果坐标系
        option.setCoorType("bd09ll")
        // With a span of 1000 ms, the client produces a fix about once a second until the listener
        // stops it after a success.
        option.setScanSpan(1000)
        option.isOpenGps = true
        option.setLocationNotify(true)
        option.setIgnoreKillProcess(false)
        option.SetIgnoreCacheException(false)
        // 5 * 60 * 1000 = 300000 ms, so cached Wi-Fi data is accepted for up to five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000)
        option.setEnableSimulateGps(false)
        option.setIsNeedAddress(true)
        locationClient!!.setLocOption(option)
        mRootView.showLocating()

        // Below Android 6 the client starts at once. From Android 6 on, it starts only in the
        // permission-granted callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PermissionUtil.requestPermission(object : PermissionUtil.RequestPermission{
                override fun onRequestPermissionSuccess() {
                    locationClient!!.start()
                }

                //拒绝权限时回调
                override fun onRequestPermissionFailure(permissions: List<String>) {
                    mRootView.showMessage("您拒绝了定位请求会导致定位失败！")
                }

                //勾选不在提醒时拒绝权限时回调
                override fun onRequestPermissionFailureWithAskNeverAgain(permissions: List<String>) {
                    mRootView.showMessage("您拒绝了定位请求会导致定位失败！")
                }

            }, mRootView.getRxPermissions(), errorHandler,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        else
            locationClient!!.start()
    }

    // Restarts the client that requestLocation configured. It depends on locationClient being set,
    // so it cannot run before requestLocation or after onDestroy.
    fun relocate() {
        mRootView.showLocating()
        locationClient!!.start()
    }

    // It is an inner class so that it can reach mRootView and locationClient. The SDK calls it for
    // each fix produced under the one-second span.
    inner class LocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            //获取定位类型
            val errorCode = location!!.locType
            // 61, 161 and 66 are treated as usable fixes; every other type shows the failed state
            // and keeps the client running for another try.
            when (errorCode) {
                //定位成功的类型
                BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation, BDLocation.TypeOffLineLocation -> {
                    //将位置信息返回到View中
                    mRootView.showLocation(location!!)
                    //定位完成之后停止定位
                    locationClient!!.stop()
                }
                else -> mRootView.showLocateFailed()
            }
        }
    }
}
