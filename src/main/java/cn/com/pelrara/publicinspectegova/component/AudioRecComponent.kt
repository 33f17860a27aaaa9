package cn.com.pelrara.publicinspectegova.component

import cn.com.pelrara.publicinspectegova.mvp.ui.activity.AudioRecActivity

/**
 * Injects the audio recording screen's presenter and permission helper.
 */
interface AudioRecComponent {
    /**
     * Fills the activity's injected fields; call it before they are used.
     */
    fun inject(activity: AudioRecActivity)
}
