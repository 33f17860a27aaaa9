// Stands in for MVPArms' IActivity: what the framework asks of each of its activities.
package com.jess.arms.a.a

import android.os.Bundle
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.cache.Cache

interface h {
  /** provideCache */
  fun h_(): Cache<String, Any>
  /** Called by the framework from onActivityCreated, inside super.onCreate. */
  fun setupActivityComponent(appComponent: AppComponent)
  /** useEventBus: register the activity with EventBus while it lives. */
  fun e(): Boolean
  fun initView(savedInstanceState: Bundle?): Int
  fun initData(savedInstanceState: Bundle?)
  /** useFragment: run the ConfigModules' fragment lifecycles in this activity. */
  fun f(): Boolean
}
