/*
 * ViewBindingProperty — the one activity ViewBinding delegate (its callers once also named it
 * ViewBindingDelegate / ActivityBindingDelegate). Members: constructor
 * ViewBindingProperty(clazz: Class<T>, activity: ComponentActivity); used as `val binding by
 * ViewBindingProperty(XBinding::class.java, this)`. On first read: if the activity already has a
 * content view (setContentView(R.layout.x) ran first) the binding is bound to it (static bind(View)),
 * else it is inflated (static inflate(LayoutInflater)) and set as the content view. Cached after.
 */
package com.minevik.hosekeeper.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewBindingProperty<T : ViewBinding>(
    private val clazz: Class<T>,
    private val activity: ComponentActivity
) : ReadOnlyProperty<Any?, T> {
    private var binding: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        binding?.let { return it }
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val existing: View? = if (content != null && content.childCount > 0) content.getChildAt(0) else null
        val created = if (existing != null) {
            clazz.getMethod("bind", View::class.java).invoke(null, existing) as T
        } else {
            val inflated = clazz.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, activity.layoutInflater) as T
            activity.setContentView(inflated.root)
            inflated
        }
        binding = created
        return created
    }
}
