/*
 * Reads and writes string and boolean values, and removes keys, in one private SharedPreferences
 * file named by settingsName. Every call fetches that file from the given Context, so callers need
 * keep no handle of their own.
 */
package cn.com.pelrara.publicinspect.lib.file

import android.content.Context

class PreferenceHelper {
    companion object {
        private val settingsName = "publicinspect"

        /**
         * Uses apply, so reads see the removal at once, but the disk write happens in the
         * background and no result comes back.
         */
        fun remove(context: Context, key: String) {
            val sp = context.getSharedPreferences(this.settingsName, Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.remove(key)
            edit.apply()
        }

        /**
         * Uses commit, which writes to disk before returning; the Boolean is true only when that
         * write succeeded.
         */
        fun saveString(context: Context, key: String, value: String): Boolean {
            val sp = context.getSharedPreferences(this.settingsName, Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putString(key, value)
            return edit.commit()
        }

        fun getString(context: Context, key: String, defaultValue: String): String {
            val getPrefs = context.getSharedPreferences(this.settingsName, Context.MODE_PRIVATE)
            return getPrefs.getString(key, defaultValue)
        }

        fun saveBoolean(context: Context, key: String, value: Boolean): Boolean {
            val sp = context.getSharedPreferences(this.settingsName, Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putBoolean(key, value)
            return edit.commit()
        }

        fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
            val getPrefs = context.getSharedPreferences(this.settingsName, Context.MODE_PRIVATE)
            return getPrefs.getBoolean(key, defaultValue)
        }
    }
}
