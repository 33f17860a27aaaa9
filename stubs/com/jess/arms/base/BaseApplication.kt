// Stands in for MVPArms' BaseApplication (with its AppDelegate and ManifestParser): finds the
// ConfigModules named in the manifest's meta-data, builds the AppComponent and runs their lifecycles.
package com.jess.arms.base

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.FragmentManager
import com.jess.arms.base.delegate.AppLifecycles
import com.jess.arms.di.component.AppComponent
import com.jess.arms.di.module.GlobalConfigModule
import com.jess.arms.integration.ActivityLifecycle
import com.jess.arms.integration.ConfigModule

/**
 * Reads the modules by reflection from manifest meta-data whose value is "ConfigModule", so
 * attachBaseContext must run before onCreate. onCreate builds AppComponent from the modules'
 * options. It then registers the framework's ActivityLifecycle ahead of the modules' own activity
 * callbacks.
 */
open class BaseApplication : Application() {
  lateinit var appComponent: AppComponent
    private set
  private lateinit var modules: List<ConfigModule>
  private val appLifecycles = ArrayList<AppLifecycles>()
  private val activityLifecycles = ArrayList<ActivityLifecycleCallbacks>()

  override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    // <meta-data android:name="<ConfigModule class>" android:value="ConfigModule"/>
    val metaData = base.packageManager.getApplicationInfo(base.packageName, PackageManager.GET_META_DATA).metaData
    modules = metaData?.keySet().orEmpty().filter { "ConfigModule" == metaData.get(it) }
        .map { Class.forName(it).newInstance() as ConfigModule }
    for (module in modules) {
      module.injectAppLifecycle(base, appLifecycles)
      module.injectActivityLifecycle(base, activityLifecycles)
    }
    appLifecycles.forEach { it.attachBaseContext(base) }
  }

  override fun onCreate() {
    super.onCreate()
    val builder = GlobalConfigModule.Builder()
    modules.forEach { it.applyOptions(this, builder) }
    appComponent = AppComponent(this, builder)
    val fragmentLifecycles = ArrayList<FragmentManager.FragmentLifecycleCallbacks>()
    modules.forEach { it.injectFragmentLifecycle(this, fragmentLifecycles) }
    registerActivityLifecycleCallbacks(ActivityLifecycle(appComponent, fragmentLifecycles))
    activityLifecycles.forEach { registerActivityLifecycleCallbacks(it) }
    appLifecycles.forEach { it.onCreate(this) }
  }

  override fun onTerminate() {
    super.onTerminate()
    appLifecycles.forEach { it.onTerminate(this) }
  }
}
