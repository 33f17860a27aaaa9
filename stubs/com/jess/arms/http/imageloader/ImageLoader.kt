// Stands in for MVPArms' ImageLoader with its Glide strategy: loads an image config through Glide.
package com.jess.arms.http.imageloader

import android.content.Context
import com.bumptech.glide.Glide
import com.jess.arms.http.imageloader.glide.ImageConfigImpl

class ImageLoader {
  fun loadImage(context: Context, config: ImageConfigImpl) {
    Glide.with(context).load(config.url).into(config.imageView!!)
  }
}
