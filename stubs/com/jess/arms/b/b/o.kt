// Stands in for MVPArms' GlobalConfigModule: the options a ConfigModule sets through its builder.
package com.jess.arms.b.b

import com.jess.arms.http.GlobalHttpHandler
import com.jess.arms.http.RequestInterceptor
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener

class o {
  class a_2 {
    var baseUrl: String? = null
      private set
    var level = RequestInterceptor.Level.ALL
      private set
    var handler: GlobalHttpHandler? = null
      private set
    var responseErrorListener: ResponseErrorListener? = null
      private set
    var gsonConfiguration: a_2.a_3? = null
      private set
    var retrofitConfiguration: f.b_2? = null
      private set
    var okhttpConfiguration: f.a_2? = null
      private set

    fun a(level: RequestInterceptor.Level) = apply { this.level = level }
    fun a(baseUrl: String) = apply { this.baseUrl = baseUrl }
    fun a(handler: GlobalHttpHandler) = apply { this.handler = handler }
    fun a(listener: ResponseErrorListener) = apply { this.responseErrorListener = listener }
    fun a(configuration: a_2.a_3) = apply { this.gsonConfiguration = configuration }
    fun a(configuration: f.b_2) = apply { this.retrofitConfiguration = configuration }
    fun a(configuration: f.a_2) = apply { this.okhttpConfiguration = configuration }
    /** RxCache is not part of this stand-in: the configuration is accepted and not used. */
    fun a(configuration: f.c_2) = this
  }
}
