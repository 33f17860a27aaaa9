// Stands in for MVPArms' ConfigModule: the app's configuration, named in the manifest.
package com.jess.arms.integration

import android.app.Application
import android.content.Context
import android.support.v4.app.FragmentManager
import com.jess.arms.base.delegate.AppLifecycles
import com.jess.arms.di.module.GlobalConfigModule

/**
 * BaseApplication calls the inject hooks in attachBaseContext, and applyOptions and the fragment
 * hook in onCreate.
 */
interface ConfigModule {
  fun applyOptions(context: Context, builder: GlobalConfigModule.Builder)
  fun injectAppLifecycle(context: Context, lifecycles: MutableList<AppLifecycles>)
  fun injectActivityLifecycle(context: Context, lifecycles: MutableList<Application.ActivityLifecycleCallbacks>)
  fun injectFragmentLifecycle(context: Context, lifecycles: MutableList<FragmentManager.FragmentLifecycleCallbacks>)
}
