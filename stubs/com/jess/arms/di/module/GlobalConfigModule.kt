// Stands in for MVPArms' GlobalConfigModule: the options a ConfigModule sets through its builder.
package com.jess.arms.di.module

import com.jess.arms.http.GlobalHttpHandler
import com.jess.arms.http.RequestInterceptor
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener

/**
 * BaseApplication passes one Builder to every ConfigModule's applyOptions, so a later module's
 * setter overwrites an earlier one. rxCacheConfiguration is dropped.
 */
class GlobalConfigModule {
  class Builder {
    var baseUrl: String? = null
      private set
    var level = RequestInterceptor.Level.ALL
      private set
    var handler: GlobalHttpHandler? = null
      private set
    var responseErrorListener: ResponseErrorListener? = null
      private set
    var gsonConfiguration: AppModule.GsonConfiguration? = null
      private set
    var retrofitConfiguration: ClientModule.RetrofitConfiguration? = null
      private set
    var okhttpConfiguration: ClientModule.OkhttpConfiguration? = null
      private set

    fun printHttpLogLevel(level: RequestInterceptor.Level) = apply { this.level = level }
    fun baseurl(baseUrl: String) = apply { this.baseUrl = baseUrl }
    fun globalHttpHandler(handler: GlobalHttpHandler) = apply { this.handler = handler }
    fun responseErrorListener(listener: ResponseErrorListener) = apply { this.responseErrorListener = listener }
    fun gsonConfiguration(configuration: AppModule.GsonConfiguration) = apply { this.gsonConfiguration = configuration }
    fun retrofitConfiguration(configuration: ClientModule.RetrofitConfiguration) = apply { this.retrofitConfiguration = configuration }
    fun okhttpConfiguration(configuration: ClientModule.OkhttpConfiguration) = apply { this.okhttpConfiguration = configuration }
    /** RxCache is not part of this stand-in: the configuration is accepted and not used. */
    fun rxCacheConfiguration(configuration: ClientModule.RxCacheConfiguration) = this
  }
}
