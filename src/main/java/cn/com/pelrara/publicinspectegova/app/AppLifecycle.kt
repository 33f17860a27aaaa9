/*
 * Hooks into the framework's application lifecycle; onCreate plants Timber's DebugTree only when
 * BuildConfig.DEBUG is set, so without it no tree is planted here.
 */
package cn.com.pelrara.publicinspectegova.app

import android.app.Application
import android.content.Context
import cn.com.pelrara.publicinspectegova.BuildConfig
import com.jess.arms.base.delegate.AppLifecycles
import timber.log.Timber

/**
 * Application setup run by the framework: Timber logs in debug builds.
 */
class AppLifecycle : AppLifecycles {
    /**
     * Nothing is done before the base context is attached, nor at termination.
     */
    override fun attachBaseContext(base: Context) {
    }

    override fun onCreate(application: Application) {
        if (BuildConfig.DEBUG) {
            Timber.plant(Timber.DebugTree())
        }
    }

    override fun onTerminate(application: Application) {
    }
}
