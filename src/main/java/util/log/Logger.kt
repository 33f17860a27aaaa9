package util.log

import android.util.Log

/**
 * The app's logger, written to android.util.Log; a Throwable is logged with its stack trace.
 */
object Logger {
    private const val TAG = "PublicInspect"

    /**
     * d, debug and log all log at DEBUG.
     */
    fun d(msg: Any?) = write(Log.DEBUG, msg)

    fun debug(msg: Any?) = write(Log.DEBUG, msg)

    fun log(msg: Any?) = write(Log.DEBUG, msg)

    fun info(msg: Any?) = write(Log.INFO, msg)

    fun warn(msg: Any?) = write(Log.WARN, msg)

    fun e(msg: Any?) = write(Log.ERROR, msg)

    fun error(msg: Any?) = write(Log.ERROR, msg)

    private fun write(priority: Int, msg: Any?) {
        // A null msg logs as the word null, through Kotlin's Any?.toString.
        Log.println(priority, TAG, if (msg is Throwable) Log.getStackTraceString(msg) else msg.toString())
    }
}
