package cn.com.pelrara.publicinspect.lib.file

import android.content.Context

/**
 * Opens another installed app.
 */
object WxaUtil {

    /**
     * Starts the launcher activity of packageName; does nothing when it has none.
     */
    fun openApp(context: Context, packageName: String) {
        // Null both for packages that are not installed and for apps without a launcher entry.
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        context.startActivity(intent)
    }
}
