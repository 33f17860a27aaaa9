// Stands in for MVPArms' ImageConfigImpl (Glide): what to load and into which view.
package com.jess.arms.http.imageloader.glide

import android.widget.ImageView

class ImageConfigImpl private constructor(val url: String?, val imageView: ImageView?) {
  class Builder {
    private var url: String? = null
    private var imageView: ImageView? = null

    fun url(url: String) = apply { this.url = url }
    fun imageView(imageView: ImageView) = apply { this.imageView = imageView }
    fun build() = ImageConfigImpl(url, imageView)
  }

  companion object {
    @JvmStatic fun builder() = Builder()
  }
}
