// Stands in for MagicaSakura's ThemeUtils: holds the app's colour switcher (no views are tinted here).
package com.bilibili.magicasakura.utils

import android.content.Context

object ThemeUtils {
  var colorSwitcher: switchColor? = null
    private set

  @JvmStatic fun setSwitchColor(switchColor: switchColor) {
    colorSwitcher = switchColor
  }

  /** Maps a colour to the current theme's colour. */
  interface switchColor {
    /** From a colour resource id. */
    fun replaceColorById(context: Context, colorId: Int): Int
    fun replaceColor(context: Context, color: Int): Int
  }
}
