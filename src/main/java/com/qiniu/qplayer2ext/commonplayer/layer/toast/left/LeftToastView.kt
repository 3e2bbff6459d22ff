/*
 * Builds a RecyclerView list at the root's bottom-left and adds toasts to it, each with its own
 * delayed removal posted on the given handler. mRemoveRunnables links each toast to its timer, so
 * an early removeToast or removeAll cancels the timer and it does not fire later.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.toast.left

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qiniu.qplayer2ext.commonplayer.layer.toast.PlayerToast
import com.qiniu.qplayer2ext.commonplayer.layer.toast.left.viewholder.CustomMessageVH
import com.qiniu.qplayer2ext.commonplayer.layer.toast.left.viewholder.NormalMessageVH

/**
 * 左下角的提示列表：每条提示显示 duration 毫秒后由 handler 移除
 */
class LeftToastView(context: Context, root: FrameLayout, private val mHandler: Handler) {

    private val mAdapter = object : AbsToastListAdapter() {
        override fun getItemViewType(position: Int): Int {
            // Toasts with a customView get the custom row type; the others get the normal text
            // row.
            return if (mToasts[position].customView != null) TYPE_CUSTOM else TYPE_NORMAL
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsToastViewHolder {
            return if (viewType == TYPE_CUSTOM) CustomMessageVH.create(parent) else NormalMessageVH.create(parent)
        }
    }

    private val mListView = RecyclerView(context).also {
        it.layoutManager = LinearLayoutManager(context)
        it.adapter = mAdapter
        root.addView(it, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.START or Gravity.BOTTOM))
    }

    private val mRemoveRunnables = HashMap<PlayerToast, Runnable>()

    fun addToast(toast: PlayerToast) {
        mAdapter.addToast(toast)
        val runnable = Runnable { removeToast(toast) }
        mRemoveRunnables[toast] = runnable
        mHandler.postDelayed(runnable, toast.duration)
    }

    fun removeToast(toast: PlayerToast) {
        // Works the same whether the timer fired or the caller removes early. Because the entry
        // leaves the map first, a second call does nothing to the handler, and the adapter ignores
        // the toast by then.
        mRemoveRunnables.remove(toast)?.let { mHandler.removeCallbacks(it) }
        mAdapter.removeToast(toast)
    }

    fun removeAll() {
        mRemoveRunnables.values.forEach { mHandler.removeCallbacks(it) }
        mRemoveRunnables.clear()
        mAdapter.removeAll()
    }

    /**
     * 以左下角为中心缩放
     */
    fun scale(scale: Float) {
        mListView.pivotX = 0f
        // A pivot at x 0 and the current height pins the bottom-left corner; before layout the
        // height is 0, which puts the pivot at the top instead.
        mListView.pivotY = mListView.height.toFloat()
        mListView.scaleX = scale
        mListView.scaleY = scale
    }

    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_CUSTOM = 1
    }
}
