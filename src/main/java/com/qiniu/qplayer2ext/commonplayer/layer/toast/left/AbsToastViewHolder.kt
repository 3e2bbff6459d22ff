/*
 * Subclasses fill the row from a toast and also receive the owning adapter, which onBindViewHolder
 * passes as itself.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.toast.left

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.qiniu.qplayer2ext.commonplayer.layer.toast.PlayerToast

/**
 * 左侧提示列表的一行
 */
abstract class AbsToastViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bindPlayerToast(toast: PlayerToast, adapter: AbsToastListAdapter)
}
