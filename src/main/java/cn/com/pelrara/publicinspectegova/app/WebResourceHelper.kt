package cn.com.pelrara.publicinspectegova.app

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import java.io.IOException

/**
 * Offline package: in offline mode the city page's files (.../publicinspect/...) are served from
 * the app's assets (publicinspect/) where a copy is there; null lets the WebView load from the net.
 */
class WebResourceHelper {

    fun shouldInterceptRequest(context: Context, url: String): WebResourceResponse? {
        if (!CityConfig.offline) return null
        val path = Uri.parse(url).path ?: return null
        val index = path.indexOf("/publicinspect/")
        if (index < 0) return null
        // Drops the leading slash: for the path /a/publicinspect/x.js the asset is
        // publicinspect/x.js.
        val asset = path.substring(index + 1)
        return try {
            // An unknown extension falls back to application/octet-stream.
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(asset))
            WebResourceResponse(mimeType ?: "application/octet-stream", "utf-8", context.assets.open(asset))
        } catch (e: IOException) {
            // A file missing from the assets ends here, so that one file is loaded from the
            // network.
            null
        }
    }
}
