// Stands in for MVPArms' AppManager: the list of living activities and the one in front.
package com.jess.arms.integration

import android.app.Activity
import android.app.Application
import android.content.Intent
import java.util.LinkedList

class AppManager private constructor() {
  private lateinit var application: Application
  val activityList: MutableList<Activity> = LinkedList()
  /** The resumed activity, null once it stops. */
  var currentActivity: Activity? = null
  val topActivity: Activity?
    get() = activityList.lastOrNull()

  /** A new application process starts with no activities. */
  fun init(application: Application) {
    this.application = application
    activityList.clear()
    currentActivity = null
  }

  fun addActivity(activity: Activity) {
    if (!activityList.contains(activity)) activityList.add(activity)
  }

  fun removeActivity(activity: Activity) {
    activityList.remove(activity)
  }

  fun activityClassIsLive(activityClass: Class<*>): Boolean = activityList.any { it.javaClass == activityClass }

  fun startActivity(activityClass: Class<*>) = startActivity(Intent(application, activityClass))

  /** From the top activity; with none, from the application in a new task. */
  fun startActivity(intent: Intent) {
    val top = topActivity
    if (top == null) {
      application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } else {
      top.startActivity(intent)
    }
  }

  companion object {
    private val instance = AppManager()
    @JvmStatic fun getAppManager() = instance
  }
}
