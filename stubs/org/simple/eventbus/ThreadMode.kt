// Stands in for AndroidEventBus' ThreadMode: MAIN on the main looper, POST on the posting thread,
// ASYNC on a background thread.
package org.simple.eventbus

enum class ThreadMode { MAIN, POST, ASYNC }
