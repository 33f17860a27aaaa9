// Stands in for MVPArms' IActivity: what the framework asks of each of its activities.
package com.jess.arms.base.delegate

import android.os.Bundle
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.cache.Cache

interface IActivity {
  fun provideCache(): Cache<String, Any>
  /** Called by the framework from onActivityCreated, inside super.onCreate. */
  fun setupActivityComponent(appComponent: AppComponent)
  /** Register the activity with EventBus while it lives. */
  fun useEventBus(): Boolean
  fun initView(savedInstanceState: Bundle?): Int
  fun initData(savedInstanceState: Bundle?)
  /** Run the ConfigModules' fragment lifecycles in this activity. */
  fun useFragment(): Boolean
}
