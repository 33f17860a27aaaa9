/*
 * Pairs a Weibo login view, which also receives location results, scanner requests, user info and
 * an IMEI, with a model that exposes the selected city and logs in with an access token and user
 * id.
 */
package cn.com.pelrara.publicinspectegova.mvp.contract

import android.app.Activity

import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspectegova.mvp.model.entity.WeiboUserInfo

import com.baidu.location.BDLocation
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observable

interface WeiboLoginContract {

    //对于经常使用的关于UI的方法可以定义到BaseView中,如显示隐藏进度条,和显示文字消息
    interface View2 : IView {

        /**
         * Mutable and nullable, so the view may have no RxPermissions at a given time.
         */
        var rxPermissions: RxPermissions?

        fun onLocationFailed()
        
        fun openScanner()

        val activity: Activity

        fun callbackUserInfo(userInfo: String)

        override fun showMessage(message: String)

        fun onLocationReceived(location: BDLocation)

        fun onWeiboUserInfo(info: WeiboUserInfo?)

        fun updateImei(imei: String)
    }

    interface Model : IModel {

        val selectedCity: CityBean?

        fun loginWeibo(accessToken:String,userId:String):Observable<WeiboUserInfo>
    }
}
