/*
 * Keeps strings in a private SharedPreferences file called name. optString gives defaultValue for
 * a missing key, and setString's apply writes to disk asynchronously.
 */
package com.qiniu.qmedia.component.player

import android.content.Context

// SharedPreferences 读写
class QSharePreferencesHelper(context: Context, name: String) {
    private val mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun optString(key: String, defaultValue: String?): String? {
        return mPreferences.getString(key, defaultValue)
    }

    fun setString(key: String, value: String) {
        mPreferences.edit().putString(key, value).apply()
    }
}
