/* The RecyclerView holder of the app's adapters (paging and load-state ones too), with chainable setters for the item view and its children. */
package com.minevik.hosekeeper.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Each setter looks up its child by id on every call and returns this, so calls can be chained. A
 * cast fails if the id names a view of another kind.
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun getView(@IdRes id: Int): View = itemView.findViewById(id)

    fun setText(@IdRes id: Int, text: CharSequence?): BaseViewHolder {
        (getView(id) as TextView).text = text
        return this
    }

    fun setTextColor(@IdRes id: Int, @ColorInt color: Int): BaseViewHolder {
        (getView(id) as TextView).setTextColor(color)
        return this
    }

    fun setImageResource(@IdRes id: Int, @DrawableRes res: Int): BaseViewHolder {
        (getView(id) as ImageView).setImageResource(res)
        return this
    }

    fun setVisible(@IdRes id: Int, visible: Boolean): BaseViewHolder {
        // Hidden means GONE, not INVISIBLE, so the view also gives up its space.
        getView(id).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * This is the inverse of setVisible: gone = true hides the view.
     */
    fun setGone(@IdRes id: Int, gone: Boolean): BaseViewHolder = setVisible(id, !gone)

    fun setBackgroundColor(@ColorInt color: Int): BaseViewHolder {
        itemView.setBackgroundColor(color)
        return this
    }

    fun setOnItemClickListener(listener: (View) -> Unit): BaseViewHolder {
        // This replaces itemView's click listener. BaseRecyclerAdapter sets its own listener
        // before calling onBindItem, so a listener set here during the bind wins.
        itemView.setOnClickListener { listener(it) }
        return this
    }

    fun setOnClickListener(listener: (View) -> Unit): BaseViewHolder = setOnItemClickListener(listener)

    fun setOnClickListener(@IdRes id: Int, listener: (View) -> Unit): BaseViewHolder {
        getView(id).setOnClickListener { listener(it) }
        return this
    }

    /**
     * This is an alias of setOnClickListener(id, listener).
     */
    fun setOnClick(@IdRes id: Int, listener: (View) -> Unit): BaseViewHolder = setOnClickListener(id, listener)
}
