package cn.com.pelrara.publicinspect.lib.check

import java.net.HttpURLConnection
import java.net.URL

/**
 * Requests the server's address and reports it reachable (it answered with a status) or not, with
 * the reason.
 */
class ServerCheck(private val url: String, private val name: String) : Check() {
    override fun run() {
        // Any exception, from a malformed URL to a timeout, becomes the unreachable value rather
        // than escaping run().
        val value = try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            try {
                "可以访问 (HTTP ${conn.responseCode})"
            } finally {
                conn.disconnect()
            }
        } catch (e: Exception) {
            "无法访问: ${e.javaClass.simpleName} ${e.message ?: ""}".trim()
        }
        values = hashMapOf("name" to name, "value" to value)
    }
}
