/*
 * Binds Tsp points into item_start rows as a time and a run/stop label. startState lives in the
 * companion object, so it can be called without an adapter.
 */
package com.minevik.hosekeeper.adapter

import com.minevik.hosekeeper.bean.Tsp
import com.minevik.manager315.R

/**
 * Horizontal start/stop cards: time and state (value above 0 running, 0 stopped, none "--").
 * setItemWidth(px) gives every card that width.
 */
class StartAdapter(list: ArrayList<Tsp>) : BaseRecyclerAdapter<Tsp>(list) {
    private var itemWidth = 0

    fun setItemWidth(width: Int) {
        itemWidth = width
    }

    override fun getLayoutId(position: Int): Int = R.layout.item_start

    override fun onBindItem(holder: BaseViewHolder, item: Tsp, position: Int) {
        // Only a positive width is applied; the default 0 keeps the layout's own width. Assigning
        // layoutParams back makes the view request a new layout.
        if (itemWidth > 0) holder.itemView.layoutParams = holder.itemView.layoutParams.apply { width = itemWidth }
        holder.setText(R.id.item_time, item.dataTime)
            .setText(R.id.item_state, startState(item))
    }

    companion object {
        /**
         * For example, a value of 0.5 gives "运行", 0.0 or a negative value gives "停止", and a null
         * gives "--".
         */
        fun startState(item: Tsp): String = when {
            item.value == null -> "--"
            item.value!! > 0 -> "运行"
            else -> "停止"
        }
    }
}
