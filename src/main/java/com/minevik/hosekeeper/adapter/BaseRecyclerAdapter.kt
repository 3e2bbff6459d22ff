/* Base of the app's list adapters over an ArrayList (the caller's list is kept, not copied); each row's layout id is also its view type. */
package com.minevik.hosekeeper.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T>(val list: ArrayList<T>) : RecyclerView.Adapter<BaseViewHolder>() {

    private var onItemClickListener: ((View, Int) -> Unit)? = null

    @LayoutRes
    abstract fun getLayoutId(position: Int): Int

    abstract fun onBindItem(holder: BaseViewHolder, item: T, position: Int)

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemViewType(position: Int): Int = getLayoutId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { listener(it, holder.bindingAdapterPosition) }
        }
        onBindItem(holder, list[position], position)
    }

    override fun getItemCount(): Int = list.size
}
