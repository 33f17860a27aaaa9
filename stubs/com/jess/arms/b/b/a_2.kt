// Stands in for MVPArms' AppModule (its GsonConfiguration hook).
package com.jess.arms.b.b

import android.content.Context
import com.google.gson.GsonBuilder

class a_2 {
  /** GsonConfiguration */
  fun interface a_3 {
    fun a(context: Context, builder: GsonBuilder)
  }
}
