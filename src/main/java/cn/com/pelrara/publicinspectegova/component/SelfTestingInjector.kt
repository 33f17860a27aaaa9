package cn.com.pelrara.publicinspectegova.component

import cn.com.pelrara.publicinspectegova.mvp.ui.activity.SelfTestingActivity

/**
 * Declares the single call that supplies a SelfTestingActivity's dependencies.
 */
interface SelfTestingInjector {
    fun inject(activity: SelfTestingActivity)
}
