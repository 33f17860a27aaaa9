// Stands in for RxErrorHandler's ResponseErrorListener.
package me.jessyan.rxerrorhandler.handler.listener

import android.content.Context

interface ResponseErrorListener {
  fun handleResponseError(context: Context, t: Throwable)
}
