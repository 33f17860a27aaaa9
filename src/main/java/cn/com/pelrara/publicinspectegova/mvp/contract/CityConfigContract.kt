/*
 * Pairs a view with a model. The view shows the selected city and offers APK installs, city apps
 * and downloads. The model reads the selected city and the city configs and fetches data by URL or
 * by type code.
 */
package cn.com.pelrara.publicinspectegova.mvp.contract

import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspectegova.mvp.model.bean.CityConfigBean
import cn.com.pelrara.publicinspectegova.mvp.model.entity.CommonResult

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

import io.reactivex.Observable

import java.io.File

interface CityConfigContract {

    //对于经常使用的关于UI的方法可以定义到BaseView中,如显示隐藏进度条,和显示文字消息
    interface View2 : IView {

        fun showCity(city: CityBean)

        fun offerInstallApk(apkFile: File, city: CityBean)

        fun setClearCache(clearCache: Boolean)

        fun offerCityApp(city: CityBean)

        fun confirmApkDownload(city: CityBean)
    }

    interface Model : IModel {

        /**
         * Null when no city is stored.
         */
        fun getSelectedCity(): CityBean?
        fun <T> fetchData(url: String,clazz: Class<T>): T
        fun fetchCommonResult(type:Int): Observable<CommonResult>

        fun getCityConfigs(): ArrayList<CityConfigBean>?
    }
}
