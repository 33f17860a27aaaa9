// Stands in for MagicaSakura's ThemeUtils: holds the app's colour switcher (no views are tinted here).
package com.bilibili.magicasakura.b

import android.content.Context

object i {
  var switchColor: b_2? = null
    private set

  /** setSwitchColor */
  @JvmStatic fun a(switchColor: b_2) {
    this.switchColor = switchColor
  }

  /** switchColor: maps a colour id to the current theme's colour. */
  interface b_2 {
    fun a(context: Context, colorId: Int): Int
    fun b(context: Context, colorId: Int): Int
  }
}
