// Stands in for MVPArms' Cache and its LRU implementation.
package com.jess.arms.integration.cache

/**
 * LruCache is access-ordered: adding past maxSize drops the least recently used entry.
 */
interface Cache<K, V> {
  fun get(key: K): V?
  fun put(key: K, value: V): V?

  fun interface Factory {
    fun build(type: CacheType): Cache<*, *>
  }
}

class LruCache<K, V>(private val maxSize: Int) : Cache<K, V> {
  private val map = object : LinkedHashMap<K, V>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?) = size > maxSize
  }

  @Synchronized override fun get(key: K): V? = map[key]
  @Synchronized override fun put(key: K, value: V): V? = map.put(key, value)
}
