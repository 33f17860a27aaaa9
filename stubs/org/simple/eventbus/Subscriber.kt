// Stands in for AndroidEventBus' @Subscriber: marks a one-parameter method that takes the events
// posted with its tag.
package org.simple.eventbus

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Subscriber(val tag: String = EventBus.DEFAULT_TAG, val mode: ThreadMode = ThreadMode.MAIN)
