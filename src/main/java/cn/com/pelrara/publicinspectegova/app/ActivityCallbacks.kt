/*
 * Writes one Timber info line for each lifecycle event, formatting the activity through %s with
 * its toString(). The lines appear only if a Timber tree is planted, and AppLifecycle plants one
 * only for debug builds.
 */
package cn.com.pelrara.publicinspectegova.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import timber.log.Timber

/**
 * Logs each activity's lifecycle.
 */
class ActivityCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Timber.i("%s - onActivityCreated", activity)
    }

    override fun onActivityStarted(activity: Activity) {
        Timber.i("%s - onActivityStarted", activity)
    }

    override fun onActivityResumed(activity: Activity) {
        Timber.i("%s - onActivityResumed", activity)
    }

    override fun onActivityPaused(activity: Activity) {
        Timber.i("%s - onActivityPaused", activity)
    }

    override fun onActivityStopped(activity: Activity) {
        Timber.i("%s - onActivityStopped", activity)
    }

    /**
     * The save-state event is the one callback here that logs nothing.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        Timber.i("%s - onActivityDestroyed", activity)
    }
}
