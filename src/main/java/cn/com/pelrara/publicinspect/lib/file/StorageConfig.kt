/*
 * Builds the app's folder paths as plain strings under the external storage root; nothing here
 * creates the folders.
 */
package cn.com.pelrara.publicinspect.lib.file

import android.os.Environment
import java.io.File

/**
 * The app's folders on external storage.
 */
object StorageConfig {

    /**
     * Recomputed on every read, so /storage/emulated/0 as the root gives
     * /storage/emulated/0/publicinspect.
     */
    val directory: String
        get() = Environment.getExternalStorageDirectory().absolutePath + File.separator + "publicinspect"

    fun getVideoDir(): String = directory + File.separator + "video"

    object Defaults {
        fun getDownloadDir(): String = directory + File.separator + "download"

        fun getCompressDir(): String = directory + File.separator + "compress"
    }
}
