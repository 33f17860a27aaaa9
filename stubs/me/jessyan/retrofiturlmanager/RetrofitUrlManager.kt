// Stands in for RetrofitUrlManager: an OkHttp interceptor that sends each request to the base URL
// named by its Domain-Name header, else to the global domain. In advanced mode the path segments of
// the app's base URL are replaced by those of the chosen URL.
package me.jessyan.retrofiturlmanager

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.ConcurrentHashMap

class RetrofitUrlManager private constructor() {
  private val domains = ConcurrentHashMap<String, HttpUrl>()
  private var globalDomain: HttpUrl? = null
  private var baseSegments = 0
  private val interceptor = Interceptor { chain ->
    val request = chain.request()
    val name = request.header(DOMAIN_NAME)
    val target = name?.let { domains[it] } ?: globalDomain
    if (target == null) {
      chain.proceed(request)
    } else {
      chain.proceed(request.newBuilder().removeHeader(DOMAIN_NAME).url(rewrite(request.url(), target)).build())
    }
  }

  fun with(builder: OkHttpClient.Builder): OkHttpClient.Builder = builder.addInterceptor(interceptor)

  fun startAdvancedModel(baseUrl: String) {
    baseSegments = HttpUrl.get(baseUrl).pathSegments().filter { it.isNotEmpty() }.size
  }

  fun putDomain(domainName: String, domainUrl: String) {
    domains[domainName] = HttpUrl.get(domainUrl)
  }

  fun setGlobalDomain(globalDomain: String?) {
    this.globalDomain = globalDomain?.let { HttpUrl.get(it) }
  }

  private fun rewrite(url: HttpUrl, target: HttpUrl): HttpUrl {
    val builder = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port())
    // Path: the target's segments, then the request's beyond the base URL's.
    val segments = target.encodedPathSegments().filter { it.isNotEmpty() } + url.encodedPathSegments().drop(baseSegments)
    builder.encodedPath("/" + segments.joinToString("/"))
    return builder.build()
  }

  companion object {
    const val DOMAIN_NAME = "Domain-Name"
    private val instance = RetrofitUrlManager()
    @JvmStatic fun getInstance() = instance
  }
}
