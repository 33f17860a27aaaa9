// Stands in for AndroidEventBus: an event posted with a tag goes to each registered subscriber's
// @Subscriber methods of that tag whose parameter type takes the event, on the thread the mode names.
package org.simple.eventbus

import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class EventBus {
  private val subscribers = CopyOnWriteArrayList<Any>()
  private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
  private val async = Executors.newCachedThreadPool()

  fun register(subscriber: Any) {
    subscribers.addIfAbsent(subscriber)
  }

  fun unregister(subscriber: Any) {
    subscribers.remove(subscriber)
  }

  fun post(event: Any, tag: String) {
    for (subscriber in subscribers) {
      for (method in subscriberMethods(subscriber.javaClass)) {
        val annotation = method.getAnnotation(Subscriber::class.java)
        // A primitive parameter (Kotlin Boolean) takes its boxed event.
        if (annotation.tag != tag || !method.parameterTypes[0].kotlin.javaObjectType.isInstance(event)) continue
        val delivery = Runnable { method.invoke(subscriber, event) }
        when (annotation.mode) {
          ThreadMode.MAIN -> mainHandler.post(delivery)
          ThreadMode.POST -> delivery.run()
          ThreadMode.ASYNC -> async.execute(delivery)
        }
      }
    }
  }

  private fun subscriberMethods(type: Class<*>): List<Method> =
      generateSequence(type) { it.superclass }
          .takeWhile { !it.name.startsWith("java.") && !it.name.startsWith("android.") }
          .flatMap { it.declaredMethods.asSequence() }
          .filter { it.isAnnotationPresent(Subscriber::class.java) && it.parameterTypes.size == 1 }
          .onEach { it.isAccessible = true }
          .toList()

  companion object {
    const val DEFAULT_TAG = "default_tag"
    private val default = EventBus()
    @JvmStatic fun getDefault() = default
  }
}
