// Stands in for Anko's toasts and intent helpers (the members the app calls).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import java.io.Serializable

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.longToast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(this, T::class.java, params))

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(createIntent(this, T::class.java, params), requestCode)

fun <T> createIntent(context: Context, type: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
  val intent = Intent(context, type)
  for ((key, value) in params) {
    // A value of none of the listed types throws IllegalArgumentException in this stub, whereas
    // Anko throws its own AnkoException with the same message.
    when (value) {
      null -> intent.putExtra(key, null as Serializable?)
      is Int -> intent.putExtra(key, value)
      is Long -> intent.putExtra(key, value)
      is String -> intent.putExtra(key, value)
      is CharSequence -> intent.putExtra(key, value)
      is Float -> intent.putExtra(key, value)
      is Double -> intent.putExtra(key, value)
      is Char -> intent.putExtra(key, value)
      is Short -> intent.putExtra(key, value)
      is Boolean -> intent.putExtra(key, value)
      is Bundle -> intent.putExtra(key, value)
      is Parcelable -> intent.putExtra(key, value)
      is Serializable -> intent.putExtra(key, value)
      else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
    }
  }
  return intent
}
