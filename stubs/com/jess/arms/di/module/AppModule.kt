// Stands in for MVPArms' AppModule (its GsonConfiguration hook).
package com.jess.arms.di.module

import android.content.Context
import com.google.gson.GsonBuilder

class AppModule {
  fun interface GsonConfiguration {
    fun configGson(context: Context, builder: GsonBuilder)
  }
}
