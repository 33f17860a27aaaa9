// Stands in for MVPArms' Dagger-built AppComponent: the app-wide services, each made on first use
// from the GlobalConfigModule options.
package com.jess.arms.di.component

import android.app.Application
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jess.arms.di.module.GlobalConfigModule
import com.jess.arms.http.RequestInterceptor
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.integration.RepositoryManager
import com.jess.arms.integration.cache.Cache
import com.jess.arms.integration.cache.LruCache
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Gson, the OkHttp client and Retrofit are built lazily, on the first obtainRetrofitService call,
 * and read the ConfigModules' options only then. That first call throws if no module set baseurl.
 * The handler's request hook runs before RequestInterceptor. Building this component clears
 * AppManager's activity list.
 */
class AppComponent(private val application: Application, private val config: GlobalConfigModule.Builder) {
  private val gson: Gson by lazy {
    GsonBuilder().also { config.gsonConfiguration?.configGson(application, it) }.create()
  }
  private val okHttpClient: OkHttpClient by lazy {
    val builder = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
    config.handler?.let { handler ->
      builder.addInterceptor { chain -> chain.proceed(handler.onHttpRequestBefore(chain, chain.request())) }
    }
    builder.addInterceptor(RequestInterceptor(config.handler, config.level))
    config.okhttpConfiguration?.configOkhttp(application, builder)
    builder.build()
  }
  private val retrofit: Retrofit by lazy {
    val builder = Retrofit.Builder().baseUrl(config.baseUrl!!).client(okHttpClient)
    config.retrofitConfiguration?.configRetrofit(application, builder)
    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
  }
  private val repositoryManager = RepositoryManager { retrofit }
  private val rxErrorHandler = RxErrorHandler(application, config.responseErrorListener)
  private val imageLoader = ImageLoader()
  private val cacheFactory = Cache.Factory { type -> LruCache<Any?, Any?>(type.size) }

  init {
    AppManager.getAppManager().init(application)
  }

  fun application(): Application = application
  fun appManager(): AppManager = AppManager.getAppManager()
  fun repositoryManager(): IRepositoryManager = repositoryManager
  fun rxErrorHandler(): RxErrorHandler = rxErrorHandler
  fun imageLoader(): ImageLoader = imageLoader
  fun gson(): Gson = gson
  fun cacheFactory(): Cache.Factory = cacheFactory
}
