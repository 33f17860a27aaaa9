// Stands in for MVPArms' ClientModule (its Retrofit, OkHttp and RxCache configuration hooks).
package com.jess.arms.b.b

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class f {
  /** OkhttpConfiguration */
  fun interface a_2 {
    fun a(context: Context, builder: OkHttpClient.Builder)
  }

  /** RetrofitConfiguration */
  fun interface b_2 {
    fun a(context: Context, builder: Retrofit.Builder)
  }

  /** RxCacheConfiguration (RxCache is not served; nothing calls it) */
  fun interface c_2 {
    fun a(context: Context, builder: Any?): Any?
  }
}
