package cn.com.pelrara.publicinspectegova.component

import cn.com.pelrara.publicinspectegova.mvp.ui.activity.VideoRecordActivity

/**
 * Declares the single call that supplies a VideoRecordActivity's dependencies.
 */
interface VideoRecordInjector {
    fun inject(activity: VideoRecordActivity)
}
