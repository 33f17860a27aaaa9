// Stands in for RxPermissions: answers from the real permission state; what is not granted is asked
// of the system through a headless support fragment (Fragment.requestPermissions, which goes through
// ActivityCompat.requestPermissions), and its answer arrives in onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: Activity) {

  fun isGranted(permission: String): Boolean =
      ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

  fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer {
    val granted = permissions.filter { isGranted(it) }.map { Permission(it, true, false) }
    val missing = permissions.filterNot { isGranted(it) }
    if (missing.isEmpty()) Observable.fromIterable(granted)
    else Observable.fromIterable(granted).concatWith(ask(missing))
  }

  private fun ask(permissions: List<String>): Observable<Permission> {
    val manager = (activity as FragmentActivity).supportFragmentManager
    val fragment = manager.findFragmentByTag(TAG) as? PermissionsFragment
        ?: PermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    val answers = permissions.map { fragment.answers.getOrPut(it) { PublishSubject.create() } }
    // Asks for every missing permission, even one still pending; RxPermissions asks only for those
    // not already waiting.
    fragment.requestPermissions(permissions.toTypedArray(), REQUEST_CODE)
    return Observable.concat(answers)
  }

  class PermissionsFragment : Fragment() {
    /** One waiting answer per permission, so requests made one after another each hear back. */
    val answers = HashMap<String, PublishSubject<Permission>>()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
      permissions.forEachIndexed { i, permission ->
        val subject = answers.remove(permission) ?: return@forEachIndexed
        subject.onNext(Permission(permission, grantResults[i] == PackageManager.PERMISSION_GRANTED,
            shouldShowRequestPermissionRationale(permission)))
        subject.onComplete()
      }
    }
  }

  private companion object {
    const val TAG = "RxPermissions"
    const val REQUEST_CODE = 42
  }
}
