/* FragmentBindingProperty — fragment ViewBinding delegate: inflates the binding on first read and keeps it until the fragment is destroyed. */
package com.minevik.hosekeeper.delegate

import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The binding is made on first read by reflection, calling the binding class's static
 * inflate(LayoutInflater).
 */
class FragmentBindingProperty<T : ViewBinding>(
    private val clazz: Class<T>,
    private val fragment: Fragment
) : ReadOnlyProperty<Fragment, T> {
    private var binding: T? = null

    init {
        // Clearing at the fragment's onDestroy means a read after that inflates a fresh binding.
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding = null
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }
        // The root is created without a parent, so it appears on screen only if the fragment
        // returns binding.root as its view.
        val created = clazz.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, fragment.layoutInflater) as T
        binding = created
        return created
    }
}
