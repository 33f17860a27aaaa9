package cn.com.pelrara.publicinspect.lib.file

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

/**
 * The device's id: the IMEI where the system still gives it, else the Android id.
 */
object DeviceInfo {

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getDeviceId(context: Context): String {
        // Without the phone permission this may throw SecurityException, which is treated like
        // having no IMEI.
        val imei = try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
        } catch (e: Exception) {
            null
        }
        // The result is an empty string when neither id is available, never null.
        return if (imei.isNullOrEmpty()) Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "" else imei
    }
}
