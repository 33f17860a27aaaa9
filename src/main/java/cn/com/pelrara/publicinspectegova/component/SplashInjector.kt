package cn.com.pelrara.publicinspectegova.component

import cn.com.pelrara.publicinspectegova.mvp.ui.activity.SplashActivity

/**
 * Declares the single call that supplies a SplashActivity's dependencies.
 */
interface SplashInjector {
    fun inject(activity: SplashActivity)
}
