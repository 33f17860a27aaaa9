// Stands in for MVPArms' AppLifecycles: hooks a ConfigModule adds to the application's lifecycle.
package com.jess.arms.base.delegate

import android.app.Application
import android.content.Context

interface AppLifecycles {
  fun attachBaseContext(base: Context)
  fun onCreate(application: Application)
  fun onTerminate(application: Application)
}
