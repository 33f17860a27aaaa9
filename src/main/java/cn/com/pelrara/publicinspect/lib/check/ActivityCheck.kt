/*
 * Fills the result with the activity's simple class name and "已关闭" (closed) once it is finishing
 * or destroyed, otherwise "正常" (normal).
 */
package cn.com.pelrara.publicinspect.lib.check

import android.app.Activity

/**
 * Reports whether the given screen is up.
 */
class ActivityCheck(private val activity: Activity) : Check() {
    override fun run() {
        val state = if (activity.isFinishing || activity.isDestroyed) "已关闭" else "正常"
        values = hashMapOf("name" to activity.javaClass.simpleName, "value" to state)
    }
}
