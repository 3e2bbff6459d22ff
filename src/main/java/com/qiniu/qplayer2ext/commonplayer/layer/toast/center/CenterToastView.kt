/*
 * Adds one centered container to the root when built and shows at most one toast in it at a time.
 * showToast, dismiss and release all cancel the pending auto-dismiss first, so an old timer never
 * removes a newer toast.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.toast.center

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.qiniu.qplayer2ext.commonplayer.layer.toast.PlayerToast
import com.qiniu.qplayer2ext.commonplayer.layer.toast.PlayerToastConfig

/**
 * 居中的单条提示：新提示替换旧提示，显示 duration 毫秒后自动消失
 */
class CenterToastView(private val mContext: Context, private val mRoot: FrameLayout) {

    private val mContainer = FrameLayout(mContext).also {
        mRoot.addView(it, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private val mDismissRunnable = Runnable { dismiss() }

    fun showToast(toast: PlayerToast) {
        mContainer.removeCallbacks(mDismissRunnable)
        mContainer.removeAllViews()
        val content: View = toast.customView ?: TextView(mContext).apply {
            text = PlayerToastConfig.getTitle(toast)
        }
        (content.parent as? ViewGroup)?.removeView(content)
        mContainer.addView(content)
        mContainer.postDelayed(mDismissRunnable, toast.duration)
    }

    fun dismiss() {
        mContainer.removeCallbacks(mDismissRunnable)
        mContainer.removeAllViews()
    }

    fun release() {
        dismiss()
        mRoot.removeView(mContainer)
    }

    fun scale(scale: Float) {
        mContainer.scaleX = scale
        mContainer.scaleY = scale
    }
}
