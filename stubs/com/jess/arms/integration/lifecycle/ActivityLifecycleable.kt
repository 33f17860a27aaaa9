// Stands in for MVPArms' ActivityLifecycleable: an activity whose lifecycle events RxLifecycle follows.
package com.jess.arms.integration.lifecycle

import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.subjects.Subject

interface ActivityLifecycleable {
  /** The framework feeds it the activity's lifecycle events. */
  fun provideLifecycleSubject(): Subject<ActivityEvent>
}
