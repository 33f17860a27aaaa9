/*
 * Pairs a location screen with a model. The screen reports locating, failures, a BDLocation, a
 * chosen city or a city list, and exposes its Activity and RxPermissions. The model fetches
 * CommonResult data, with or without a type code, and parsed data by URL.
 */
package cn.com.pelrara.publicinspectegova.mvp.contract

import android.app.Activity

import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspectegova.mvp.model.entity.CommonResult

import com.baidu.location.BDLocation
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable

interface LocationContract {

    //对于经常使用的关于UI的方法可以定义到BaseView中,如显示隐藏进度条,和显示文字消息
    interface View2 : IView {


        /**
         * Nullable, so callers must handle a view that has no RxPermissions.
         */
        fun getRxPermissions(): RxPermissions?

        fun showLocateFailed()

        fun showLocating()


        fun getActivity(): Activity


        override fun showMessage(message: String)

        fun showLoadFailed(message: String)

        fun showResult(isOk:Boolean,message: String)

        fun showLocation(location: BDLocation)

        fun showCity(city: CityBean)

        fun showCityList(cityList: List<CityBean>)
    }

    interface Model : IModel {

        fun fetchCommonResult(): Observable<CommonResult>

        fun fetchCommonResultByType(type: Int): Observable<CommonResult>

        fun <T> fetchData(url: String,clazz: Class<T>): T
    }
}
