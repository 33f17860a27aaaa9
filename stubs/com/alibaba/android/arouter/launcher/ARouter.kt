// Stands in for ARouter (served, but it finds its routes by scanning dex files, which Robolectric has
// not): the route table comes from the manifest, each routed activity carrying
// <meta-data android:name="route" android:value="/group/path"/>.
package com.alibaba.android.arouter.launcher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired

class ARouter private constructor() {

  fun build(path: String) = Postcard(path, path.substring(1).substringBefore('/'))

  fun build(path: String, group: String) = Postcard(path, group)

  /** Fills the @Autowired fields of an activity from its intent extras (by annotation name, else field name). */
  fun inject(thiz: Any) {
    val extras = (thiz as Activity).intent?.extras ?: return
    for (type in generateSequence<Class<*>>(thiz.javaClass) { it.superclass }) {
      for (field in type.declaredFields) {
        val autowired = field.getAnnotation(Autowired::class.java) ?: continue
        val key = autowired.name.ifEmpty { field.name }
        if (extras.containsKey(key)) {
          field.isAccessible = true
          @Suppress("DEPRECATION")
          field.set(thiz, extras.get(key))
        }
      }
    }
  }

  internal fun navigation(postcard: Postcard, extras: Bundle): Any? {
    val context = application!!
    val target = routes(context)[postcard.path]
    if (target == null) {
      Log.w(TAG, "There is no route match the path [${postcard.path}], in group [${postcard.group}]")
      return null
    }
    val intent = Intent(context, Class.forName(target)).putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (Looper.myLooper() == Looper.getMainLooper()) context.startActivity(intent)
    else Handler(Looper.getMainLooper()).post { context.startActivity(intent) }
    return null
  }

  private fun routes(context: Context): Map<String, String> {
    @Suppress("DEPRECATION")
    val info = context.packageManager.getPackageInfo(context.packageName,
        PackageManager.GET_ACTIVITIES or PackageManager.GET_META_DATA)
    return info.activities.orEmpty().mapNotNull { a -> a.metaData?.getString("route")?.let { it to a.name } }.toMap()
  }

  companion object {
    private const val TAG = "ARouter::"
    private val instance = ARouter()
    private var application: Application? = null

    @JvmStatic fun init(application: Application) {
      this.application = application
    }

    /**
     * This always returns the instance, even before init. ARouter's own getInstance throws an
     * InitException until init has run, while here a missing init only fails later, at
     * `application!!` in navigation.
     */
    @JvmStatic fun getInstance() = instance
  }
}
