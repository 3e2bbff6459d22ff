/* ViewBindingProperty — activity ViewBinding delegate: on first read binds the existing content view, or inflates one and sets it as the content view. */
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
        // A child already in the content frame means a content view was set earlier. That view is
        // bound rather than a second copy being inflated.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val existing: View? = if (content != null && content.childCount > 0) content.getChildAt(0) else null
        val created = if (existing != null) {
            // For example, after setContentView with a layout id, child 0 is that layout's root,
            // and bind(View) maps its children.
            clazz.getMethod("bind", View::class.java).invoke(null, existing) as T
        } else {
            val inflated = clazz.getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, activity.layoutInflater) as T
            // Without an existing view, the inflated root becomes the activity's content.
            activity.setContentView(inflated.root)
            inflated
        }
        // The binding is cached for all later reads and is never cleared.
        binding = created
        return created
    }
}
