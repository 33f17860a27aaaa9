// Stands in for MVPArms' RequestInterceptor: logs by Level and hands each text reply to the
// GlobalHttpHandler, which may replace the response.
package com.jess.arms.http

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import timber.log.Timber
import java.nio.charset.Charset

class RequestInterceptor(private val handler: GlobalHttpHandler?, private val level: Level) : Interceptor {
  enum class Level { NONE, REQUEST, RESPONSE, ALL }

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    if (level == Level.REQUEST || level == Level.ALL) Timber.tag(TAG).d("%s %s", request.method(), request.url())
    val response = chain.proceed(request)
    val body = response.body()
    var content: String? = null
    if (body != null && isText(body.contentType())) {
      // Read a copy, so the caller still gets the whole body.
      val source = body.source()
      source.request(Long.MAX_VALUE)
      content = source.buffer().clone().readString(body.contentType()?.charset() ?: Charset.forName("UTF-8"))
    }
    if (level == Level.RESPONSE || level == Level.ALL) Timber.tag(TAG).d("%d %s %s", response.code(), response.request().url(), content)
    return handler?.onHttpResultResponse(content, chain, response) ?: response
  }

  private fun isText(type: MediaType?): Boolean = type != null &&
      (type.type() == "text" || listOf("json", "xml", "plain", "html").any { type.subtype().contains(it) })

  private companion object {
    const val TAG = "RequestInterceptor"
  }
}
