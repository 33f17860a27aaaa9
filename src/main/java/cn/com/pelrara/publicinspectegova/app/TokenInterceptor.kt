/*
 * Wraps every HTTP exchange the framework makes, with CityConfig.sessionId as the state linking
 * both directions. Before a request is sent, the current token is appended to qualifying URLs.
 * After a response arrives, a 401 code in the body triggers a fresh login and a replay of the
 * request with the new token, and media download responses are made cacheable.
 */
package cn.com.pelrara.publicinspectegova.app

import android.content.Context

import cn.com.pelrara.publicinspect.lib.bean.ResultInfo
import cn.com.pelrara.publicinspect.lib.bean.TokenBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspectegova.mvp.model.api.ApiService

import com.jess.arms.http.GlobalHttpHandler

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class TokenInterceptor(private val context: Context) : GlobalHttpHandler {

    override fun onHttpResultResponse(content: String?, chain: Interceptor.Chain, response: Response): Response {
        if (content != null) {
            // the session has expired: fetch a new token and repeat the request with it
            if(content.contains("\"code\":401")){
                val apiService = com.jess.arms.utils.ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(ApiService::class.java)
                // The login runs synchronously on the interceptor's thread, and a null device id
                // or push token is sent as an empty string.
                val result:ResultInfo<TokenBean> = apiService.login(CityConfig.deviceId ?: "", CityConfig.pushToken ?: "").
                        execute().body()!!
                // When login fails, the original 401 response falls through to the steps below and
                // is returned.
                if(result.success){
                    CityConfig.sessionId = result.data.token
                    // The token parameter is set to the new token, or added, and the other
                    // parameters stay. Example: a?x=1&token=old&y=2 becomes a?x=1&token=new&y=2.
                    val uri = chain.request().url().newBuilder().setQueryParameter("token", "${CityConfig.sessionId}").build()
                    val request = chain.request().newBuilder().url(uri).build()
                    // The first response is closed before the chain proceeds again, so its
                    // connection is released.
                    response.body()!!.close()
                    return chain.proceed(request)
                }
            }
        }
        val url = chain.request().url().toString()
        // downloaded media may be cached for a year
        if(url.contains("/mi/media/download")){
            val proceed = response.newBuilder().removeHeader("pragma").
                    header("Cache-Control", "max-age=31536000").
                    build()
            return proceed
        }

        return response
    }

    override fun onHttpRequestBefore(chain: Interceptor.Chain, request: Request): Request {
        var req: Request = request
        val url = req.url().toString()
        // Only URLs that already have a query string are changed. Any URL containing "token"
        // anywhere, or the #url_ignore marker, is skipped. For example, /list?page=1 becomes
        // /list?page=1&token=abc when sessionId is abc.
        if(url.contains("?") && !url.contains("token") && !url.contains("#url_ignore")){
            val uri = url + "&token=${CityConfig.sessionId}"
            req = chain.request().newBuilder().url(uri).build()
        }
        return req
    }
}
