// Stands in for MVPArms' ImageConfigImpl (Glide): what to load and into which view.
package com.jess.arms.http.imageloader.glide

import android.widget.ImageView

class g private constructor(val url: String?, val imageView: ImageView?) {
  class Builder {
    private var url: String? = null
    private var imageView: ImageView? = null

    /** url */
    fun a(url: String) = apply { this.url = url }
    /** imageView */
    fun a(imageView: ImageView) = apply { this.imageView = imageView }
    /** build */
    fun a() = g(url, imageView)
  }

  companion object {
    /** builder */
    @JvmStatic fun h() = Builder()
  }
}
