/*
 * Logs each failure under the "Catch-Error" tag, then maps the exception type to a short Chinese
 * message shown in a snackbar.
 */
package cn.com.pelrara.publicinspectegova.app

import android.content.Context
import com.google.gson.JsonParseException
import com.jess.arms.utils.ArmsUtils
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener
import retrofit2.HttpException
import timber.log.Timber
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Tells the user what went wrong in a request that reached RxErrorHandler.
 */
class ResponseErrorHandler : ResponseErrorListener {
    override fun handleResponseError(context: Context, t: Throwable) {
        Timber.tag("Catch-Error").w(t)
        // The is checks also match subclasses. An HTTP 404 gives "请求失败：404" (request failed: 404),
        // and any unmatched type gives "未知错误" (unknown error).
        val msg = when (t) {
            is UnknownHostException -> "网络不可用"
            is SocketTimeoutException -> "请求网络超时"
            is HttpException -> "请求失败：" + t.code()
            is JsonParseException -> "数据解析错误"
            else -> "未知错误"
        }
        ArmsUtils.snackbarText(msg)
    }
}
