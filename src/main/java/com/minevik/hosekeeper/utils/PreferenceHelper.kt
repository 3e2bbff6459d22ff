/*
 * PreferenceHelper — intent-extra delegate of activities (its callers once also named it
 * intentExtra / preference2 / PreferenceHelper.preference / PreferenceHelper.string). Members:
 * class PreferenceHelper<T>(key: String, default: T) : ReadWriteProperty<Activity, T>, and the
 * top-level `fun <T> preference(key: String, default: T): PreferenceHelper<T>`; used as
 * `val deviceNo by preference("deviceNo", "")` / `var index by preference("index", 0)`.
 * Each read takes the value from the activity's current intent (so setIntent in onNewIntent is
 * seen); a missing extra or one of another type gives the default. A write puts the extra back.
 * Types used: String, CharSequence, Int, Long, Boolean, ArrayList<String>.
 */
package com.minevik.hosekeeper.utils

import android.app.Activity
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class PreferenceHelper<T>(private val key: String, private val default: T) : ReadWriteProperty<Activity, T> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        val value = thisRef.intent?.extras?.get(key) ?: return default
        if (default != null && !default!!::class.java.isInstance(value) &&
            !(default is CharSequence && value is CharSequence)) {
            return default
        }
        return value as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun setValue(thisRef: Activity, property: KProperty<*>, value: T) {
        val intent = thisRef.intent ?: return
        when (value) {
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is ArrayList<*> -> intent.putStringArrayListExtra(key, value as ArrayList<String>)
            is Serializable -> intent.putExtra(key, value)
            null -> intent.removeExtra(key)
        }
    }
}

fun <T> preference(key: String, default: T): PreferenceHelper<T> = PreferenceHelper(key, default)
