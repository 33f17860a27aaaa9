package cn.com.pelrara.publicinspect.lib.file

import android.content.Context

/**
 * The colour theme, kept by name (e.g. "red") in the preferences; no name means the default theme.
 */
object ThemeHelper {
    private const val THEME_KEY = "themeName"

    fun getThemeName(context: Context): String? =
        PreferenceHelper.getString(context, THEME_KEY, "").ifEmpty { null }

    fun isDefaultTheme(context: Context): Boolean = getThemeName(context) == null
}
