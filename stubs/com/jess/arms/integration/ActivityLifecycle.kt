// Stands in for MVPArms' ActivityLifecycle (with its RxLifecycle feed): keeps AppManager's list,
// injects each framework activity and registers it with EventBus while it lives.
package com.jess.arms.integration

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.jess.arms.base.delegate.IActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.lifecycle.ActivityLifecycleable
import com.trello.rxlifecycle2.android.ActivityEvent
import org.simple.eventbus.EventBus

/**
 * Registered before the modules' activity callbacks, so each IActivity is put on EventBus and
 * given setupActivityComponent first. currentActivity is cleared on stop only if the stopping
 * activity is still the current one. ActivityLifecycleable activities get every event except
 * saving state.
 */
class ActivityLifecycle(
    private val appComponent: AppComponent,
    private val fragmentLifecycles: List<FragmentManager.FragmentLifecycleCallbacks>
) : Application.ActivityLifecycleCallbacks {
  private val appManager = appComponent.appManager()

  // Runs inside Activity.onCreate (super.onCreate), so before the activity's initData.
  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    appManager.addActivity(activity)
    event(activity, ActivityEvent.CREATE)
    if (activity is IActivity) {
      if (activity.useEventBus()) EventBus.getDefault().register(activity)
      activity.setupActivityComponent(appComponent)
      if (activity.useFragment() && activity is FragmentActivity) {
        fragmentLifecycles.forEach { activity.supportFragmentManager.registerFragmentLifecycleCallbacks(it, true) }
      }
    }
  }

  override fun onActivityStarted(activity: Activity) = event(activity, ActivityEvent.START)

  override fun onActivityResumed(activity: Activity) {
    appManager.currentActivity = activity
    event(activity, ActivityEvent.RESUME)
  }

  override fun onActivityPaused(activity: Activity) = event(activity, ActivityEvent.PAUSE)

  override fun onActivityStopped(activity: Activity) {
    if (appManager.currentActivity === activity) appManager.currentActivity = null
    event(activity, ActivityEvent.STOP)
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

  override fun onActivityDestroyed(activity: Activity) {
    appManager.removeActivity(activity)
    if (activity is IActivity && activity.useEventBus()) EventBus.getDefault().unregister(activity)
    event(activity, ActivityEvent.DESTROY)
  }

  private fun event(activity: Activity, event: ActivityEvent) {
    if (activity is ActivityLifecycleable) activity.provideLifecycleSubject().onNext(event)
  }
}
