// Stands in for ARouter's Postcard: a route path with the extras to start it with.
package com.alibaba.android.arouter.facade

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter

class Postcard(val path: String, val group: String) {
  private val extras = Bundle()

  fun withString(key: String, value: String?) = apply { extras.putString(key, value) }

  fun withBoolean(key: String, value: Boolean) = apply { extras.putBoolean(key, value) }

  /** Starts the activity routed at the path from the application; a path with no route is logged. */
  fun navigation(): Any? = ARouter.getInstance().navigation(this, extras)
}
