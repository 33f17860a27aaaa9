package cn.com.pelrara.publicinspectegova.component

import cn.com.pelrara.publicinspectegova.mvp.ui.activity.ChooseCityActivity

/**
 * Fills the city chooser's injected fields: presenter, permission helper and layout manager.
 */
interface ChooseCityComponent {
    /**
     * Fills the activity's injected fields; call it before they are used.
     */
    fun inject(activity: ChooseCityActivity)
}
