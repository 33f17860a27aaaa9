// Stands in for MVPArms' GlobalHttpHandler: sees every request before it goes and every reply first.
package com.jess.arms.http

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

interface GlobalHttpHandler {
  fun onHttpResultResponse(content: String?, chain: Interceptor.Chain, response: Response): Response
  fun onHttpRequestBefore(chain: Interceptor.Chain, request: Request): Request
}
