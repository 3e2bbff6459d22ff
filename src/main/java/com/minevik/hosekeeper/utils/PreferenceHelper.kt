/* PreferenceHelper — activity property backed by an intent extra of the current intent (the default when missing or of another type); a write puts the extra back. */
package com.minevik.hosekeeper.utils

import android.app.Activity
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegate for an activity property. Each read looks at the current intent's extras again, so
 * nothing is cached between accesses.
 */
class PreferenceHelper<T>(private val key: String, private val default: T) : ReadWriteProperty<Activity, T> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        // A missing extra, or an intent without extras, returns default.
        val value = thisRef.intent?.extras?.get(key) ?: return default
        // A stored value whose class differs from default's class is ignored, and default is
        // returned instead. Any CharSequence passes for a CharSequence default. With a null
        // default no check is made, and any stored value is cast unchecked.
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
            // Assigning null removes the extra, so the next read returns default.
            null -> intent.removeExtra(key)
        }
    }
}

fun <T> preference(key: String, default: T): PreferenceHelper<T> = PreferenceHelper(key, default)
