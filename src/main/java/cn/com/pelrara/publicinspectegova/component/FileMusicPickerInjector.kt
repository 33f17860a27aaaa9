package cn.com.pelrara.publicinspectegova.component

import cn.com.pelrara.publicinspectegova.mvp.ui.activity.FileMusicPickerActivity

/**
 * Declares the single call that supplies a FileMusicPickerActivity's dependencies.
 */
interface FileMusicPickerInjector {
    fun inject(activity: FileMusicPickerActivity)
}
