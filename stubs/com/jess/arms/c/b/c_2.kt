// Stands in for MVPArms' ActivityLifecycleable: an activity whose lifecycle events RxLifecycle follows.
package com.jess.arms.c.b

import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.subjects.Subject

interface c_2 {
  /** provideLifecycleSubject: the framework feeds it the activity's lifecycle events. */
  fun i_(): Subject<ActivityEvent>
}
