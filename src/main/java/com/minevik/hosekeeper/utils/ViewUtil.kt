/* View helpers: visibility (VISIBLE / INVISIBLE / GONE) of views and Groups, and enabling the tabs of a TabLayout. */
package com.minevik.hosekeeper.utils

import android.view.View
import androidx.constraintlayout.widget.Group
import com.google.android.material.tabs.TabLayout

object ViewUtil {

    @JvmStatic
    @JvmOverloads
    fun visible(view: View, animate: Boolean = false) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    @JvmOverloads
    fun gone(view: View, animate: Boolean = false) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    @JvmOverloads
    fun hide(view: View, gone: Boolean = true) {
        // gone true, the default, takes the view out of layout; false keeps its space while it is
        // hidden.
        view.visibility = if (gone) View.GONE else View.INVISIBLE
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun goneIf(view: View, gone: Boolean) {
        // Inverse of setVisible: true hides the view with GONE, false shows it.
        view.visibility = if (gone) View.GONE else View.VISIBLE
    }
}

fun View.visible() = ViewUtil.visible(this)

fun View.gone() = ViewUtil.gone(this)

/**
 * INVISIBLE keeps the view's layout space, unlike gone().
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.hidden() = ViewUtil.gone(this)

fun View.show(animate: Boolean = false) = ViewUtil.show(this)

fun View.hide(gone: Boolean = true) = ViewUtil.hide(this, gone)

fun View.goneIf(gone: Boolean) = ViewUtil.goneIf(this, gone)

fun View.visibility(visible: Boolean) = ViewUtil.setVisible(this, visible)

fun View.updateVisible(visible: Boolean) = ViewUtil.setVisible(this, visible)

/**
 * Shows the view only while hasData is false, as for an empty-state hint; setHint(true) makes it
 * GONE.
 */
fun View.setHint(hasData: Boolean) = ViewUtil.goneIf(this, hasData)

fun View.toVisible(animate: Boolean = false) = ViewUtil.show(this)

fun View.toGone() = ViewUtil.gone(this)

fun View.toInvisible() = invisible()

/**
 * Group is a View subclass, so the same VISIBLE/GONE switch applies to it.
 */
fun setGroupVisible(group: Group, visible: Boolean) = ViewUtil.setVisible(group, visible)

fun setViewVisible(view: View, visible: Boolean) = ViewUtil.setVisible(view, visible)

/**
 * Sets both enabled and clickable on every tab's view, so a tab disabled here does not respond to
 * taps.
 */
fun TabLayout.setTabEnabled(enabled: Boolean) {
    for (i in 0 until tabCount) {
        getTabAt(i)?.view?.let {
            it.isEnabled = enabled
            it.isClickable = enabled
        }
    }
}

/**
 * Re-enables all tabs, undoing setTabEnabled(false).
 */
fun TabLayout.setTabEnabledDefault() = setTabEnabled(true)
