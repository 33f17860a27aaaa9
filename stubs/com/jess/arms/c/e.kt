// Stands in for MVPArms' ConfigModule: the app's configuration, named in the manifest.
package com.jess.arms.c

import android.app.Application
import android.content.Context
import android.support.v4.app.FragmentManager
import com.jess.arms.b.b.o

interface e {
  /** applyOptions */
  fun a(context: Context, builder: o.a_2)
  /** injectAppLifecycle */
  fun a(context: Context, lifecycles: MutableList<com.jess.arms.a.a.e>)
  /** injectActivityLifecycle */
  fun b(context: Context, lifecycles: MutableList<Application.ActivityLifecycleCallbacks>)
  /** injectFragmentLifecycle */
  fun c(context: Context, lifecycles: MutableList<FragmentManager.FragmentLifecycleCallbacks>)
}
