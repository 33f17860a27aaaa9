package cn.com.pelrara.publicinspectegova.component

import cn.com.pelrara.publicinspectegova.mvp.ui.activity.H5WebViewActivity

/**
 * Declares the single call that supplies an H5WebViewActivity's dependencies.
 */
interface H5WebViewInjector {
    fun inject(activity: H5WebViewActivity)
}
