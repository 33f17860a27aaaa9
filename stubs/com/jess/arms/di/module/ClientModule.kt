// Stands in for MVPArms' ClientModule (its Retrofit, OkHttp and RxCache configuration hooks).
package com.jess.arms.di.module

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class ClientModule {
  fun interface OkhttpConfiguration {
    fun configOkhttp(context: Context, builder: OkHttpClient.Builder)
  }

  fun interface RetrofitConfiguration {
    fun configRetrofit(context: Context, builder: Retrofit.Builder)
  }

  /** RxCache is not served; nothing calls it. */
  fun interface RxCacheConfiguration {
    fun configRxCache(context: Context, builder: Any?): Any?
  }
}
