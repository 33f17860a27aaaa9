/*
 * Checks whether an app is installed by asking the package manager for the package's info.
 */
package cn.com.pelrara.publicinspect.lib.file

import android.content.Context
import android.content.pm.PackageManager

/**
 * Answers whether an app is installed.
 */
object AppChecker {

    fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Only a NameNotFoundException is turned into false; any other exception from this
            // lookup reaches the caller.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
