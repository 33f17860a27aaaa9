// Stands in for RxErrorHandler's RetryWithDelay: resubscribes up to maxRetries times, after a delay.
package me.jessyan.rxerrorhandler.handler

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

class RetryWithDelay(private val maxRetries: Int, private val retryDelaySecond: Int) :
    Function<Observable<Throwable>, ObservableSource<*>> {
  private var retryCount = 0

  override fun apply(errors: Observable<Throwable>): ObservableSource<*> = errors.flatMap<Any> { t ->
    if (++retryCount <= maxRetries) Observable.timer(retryDelaySecond.toLong(), TimeUnit.SECONDS)
    else Observable.error(t)
  }
}
