// Stands in for MVPArms' CacheType: which cache to build and its size.
package com.jess.arms.c.a

class b_2(val size: Int) {
  companion object {
    /** ACTIVITY_CACHE */
    @JvmField val d = b_2(80)
  }
}
