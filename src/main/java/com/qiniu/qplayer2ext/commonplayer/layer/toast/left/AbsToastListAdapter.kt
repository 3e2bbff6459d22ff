/*
 * Holds toasts in insertion order and reports each single insert or removal, so only the affected
 * row changes.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.toast.left

import androidx.recyclerview.widget.RecyclerView
import com.qiniu.qplayer2ext.commonplayer.layer.toast.PlayerToast

/**
 * 左侧提示列表的数据，行视图由子类创建
 */
abstract class AbsToastListAdapter : RecyclerView.Adapter<AbsToastViewHolder>() {

    protected val mToasts = ArrayList<PlayerToast>()

    fun addToast(toast: PlayerToast) {
        mToasts.add(toast)
        notifyItemInserted(mToasts.size - 1)
    }

    fun removeToast(toast: PlayerToast) {
        // indexOf finds the first equal toast, and an unknown toast is ignored.
        val index = mToasts.indexOf(toast)
        if (index >= 0) {
            mToasts.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun removeAll() {
        mToasts.clear()
        // Clearing everything reports a full data change rather than removals item by item.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mToasts.size

    override fun onBindViewHolder(holder: AbsToastViewHolder, position: Int) {
        holder.bindPlayerToast(mToasts[position], this)
    }
}
