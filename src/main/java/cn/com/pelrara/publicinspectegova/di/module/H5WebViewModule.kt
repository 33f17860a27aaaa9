package cn.com.pelrara.publicinspectegova.di.module

import cn.com.pelrara.publicinspectegova.mvp.contract.WeiboLoginContract
import cn.com.pelrara.publicinspectegova.mvp.model.H5WebViewModel

import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Returns the WeiboLoginContract View2 it was built with and exposes an H5WebViewModel as that
 * contract's Model. Each createRxPermissions call builds a new RxPermissions bound to the view's
 * activity.
 */
class H5WebViewModule(private val view: WeiboLoginContract.View2) {

    fun provideView(): WeiboLoginContract.View2 {
        return view
    }

    fun asModel(model: H5WebViewModel): WeiboLoginContract.Model {
        return model
    }

    fun createRxPermissions(): RxPermissions {
        return RxPermissions(view.activity)
    }
}
