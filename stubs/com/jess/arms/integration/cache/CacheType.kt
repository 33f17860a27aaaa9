// Stands in for MVPArms' CacheType: which cache to build and its size.
package com.jess.arms.integration.cache

class CacheType(val size: Int) {
  companion object {
    @JvmField val ACTIVITY_CACHE = CacheType(80)
  }
}
