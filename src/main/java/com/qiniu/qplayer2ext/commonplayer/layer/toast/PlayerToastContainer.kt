/*
 * Hosts player toasts in one FrameLayout, sending each toast by its location code to either a
 * left-side toast view or a center toast view, both of which share that root. It also adjusts
 * their scale and the root's bottom padding to the screen mode and orientation. The main-thread
 * Handler is passed to the left view, so release can drop everything posted through it in one
 * call. Once setPadding has been called, refreshes still rescale the toasts but leave the caller's
 * padding in place.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.toast

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout

import com.qiniu.qplayer2ext.common.measure.DpUtils
import com.qiniu.qplayer2ext.commonplayer.data.DisplayOrientation
import com.qiniu.qplayer2ext.commonplayer.layer.IPlayerLayer
import com.qiniu.qplayer2ext.commonplayer.layer.toast.center.CenterToastView
import com.qiniu.qplayer2ext.commonplayer.layer.toast.left.LeftToastView
import com.qiniu.qplayer2ext.commonplayer.screen.ScreenType

/**
 * 提示容器
 * */
class PlayerToastContainer(private val mContext: Context) : IPlayerLayer, IPlayerToastContainer {

    /**
     * The padding constants are converted from dp to pixels once. Bottom padding grows from 36dp
     * in half screen, to 96dp in landscape full screen, to 238dp in vertical full screen.
     */
    companion object {
        /** 半屏模式下，提示容器距离底部的间距 */
        private val THUMB_BOTTOM_PADDING = DpUtils.dpToPx(36)

        /**
         * 全屏或反转全屏的横屏下，提示容器距离底部的间距
         * */
        private val LANDSCAPE_FULLSCREEN_BOTTOM_PADDING = DpUtils.dpToPx(96)

        /** 全屏或反转全屏的竖屏下，提示容器距离底部的间距 */
        private val VERTICAL_FULLSCREEN_BOTTOM_PADDING = DpUtils.dpToPx(238)

        /**
         * 左边距间隔 (8dp)
         * */
        private val WINDOW_INSET_LEFT_PADDING = DpUtils.dpToPx(8)
    }

    /**
     * Stays null until setPadding is called; a non-null value stops refreshToast from overwriting
     * the padding, and nothing here resets it.
     */
    private var mPaddingRect: Rect? = null

    /**
     * 主线程
     * */
    private var mMainHandler = Handler(Looper.getMainLooper())

    /**
     * Set only by release, and checked only by showToast.
     */
    private var mIsReleased: Boolean = false

    /**
     * Toast根容器
     * */
    private val mToastRootViewFL: FrameLayout = FrameLayout(mContext)

    /**
     * 左侧文字提示
     * */
    private val mLeftToastView: LeftToastView = LeftToastView(mContext, mToastRootViewFL, mMainHandler)

    /**
     * 中心 Toast 视图
     * */
    private val mCenterToastView: CenterToastView = CenterToastView(mContext, mToastRootViewFL)

    /**
     * 当前屏幕模式
     * */
    private var mCurrentScreenType: ScreenType = ScreenType.NONE

    /**
     * 当前渲染方向
     * */
    private var mCurrentDisplayOrientation: DisplayOrientation = DisplayOrientation.NONE

    init {
        // Both current-state fields start at NONE, so this call always passes the change check and
        // applies 0.8 scale with the 36dp bottom padding.
        refreshToast(ScreenType.HALF_SCREEN, DisplayOrientation.LANDSCAPE)
    }

    /**
     * 显示提示
     * @param toast 提示数据
     * */
    override fun showToast(toast: PlayerToast) {
        if (!mIsReleased) {
            // Locations other than 32 and 33 match no branch, so those toasts are silently
            // dropped.
            when (toast.location) {
                // 左侧提示
                32 -> {
                    mLeftToastView.addToast(toast)
                }
                // 中心提示
                33 -> {
                    mCenterToastView.showToast(toast)
                }
            }
        }
    }

    /**
     * 隐藏提示
     * @param toast 提示数据
     * */
    override fun dismissToast(toast: PlayerToast) {
        // Not guarded by mIsReleased. The center branch ignores which toast was passed and hides
        // whatever center toast is showing.
        when (toast.location) {
            32 -> {
                mLeftToastView.removeToast(toast)
            }
            33 -> {
                mCenterToastView.dismiss()
            }
        }
    }

    override val view: View
        get() = mToastRootViewFL

    /**
     * Setting the flag first makes any showToast call during or after teardown a no-op.
     */
    internal fun release() {
        mIsReleased = true
        mLeftToastView.removeAll()
        mCenterToastView.release()
        // A null token removes every pending callback and message on this handler.
        mMainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 刷新Toast显示
     * @param screenType 当前屏幕模式
     * @param displayOrientation 当前渲染方向
     * */
    override fun refreshToast(screenType: ScreenType, displayOrientation: DisplayOrientation) {
        // A repeat call with the same mode and orientation does nothing, not even re-applying
        // scale.
        if (mCurrentScreenType != screenType || mCurrentDisplayOrientation != displayOrientation) {
            mCurrentScreenType = screenType
            mCurrentDisplayOrientation = displayOrientation

            // Full and reverse full screen are handled alike. NONE, or a full screen with any
            // other orientation, matches no branch: the new state is recorded, but scale and
            // padding keep their previous values.
            if ((screenType == ScreenType.REVERSE_FULL_SCREEN || screenType == ScreenType.FULL_SCREEN) && displayOrientation == DisplayOrientation.LANDSCAPE) {
                // 全屏、反转全屏 - 横屏模式 - 提示不缩放，底部padding较大
                mLeftToastView.scale(1f)
                if (mPaddingRect == null) {
                    // Replaces all four sides, so left, top and right are reset to 0.
                    mToastRootViewFL.setPadding(0, 0, 0, LANDSCAPE_FULLSCREEN_BOTTOM_PADDING)
                }
                mCenterToastView.scale(1f)
            } else if ((screenType == ScreenType.REVERSE_FULL_SCREEN || screenType == ScreenType.FULL_SCREEN) && displayOrientation == DisplayOrientation.VERTICAL) {
                // 全屏、反转全屏 - 竖屏模式 - 提示不缩放，底部padding最大
                mLeftToastView.scale(1f)
                if (mPaddingRect == null) {
                    mToastRootViewFL.setPadding(0, 0, 0, VERTICAL_FULLSCREEN_BOTTOM_PADDING)
                }
                mCenterToastView.scale(1f)
            } else if (screenType == ScreenType.HALF_SCREEN) {
                // 半屏 - 提示缩小，底部padding较小
                mLeftToastView.scale(0.8f)
                if (mPaddingRect == null) {
                    mToastRootViewFL.setPadding(0, 0, 0, THUMB_BOTTOM_PADDING)
                }
                mCenterToastView.scale(0.8f)
            }
        }
    }

    /**
     * 设置 padding，设置后刷新时不再覆盖底部 padding
     * @param rect 内边距
     * */
    override fun setPadding(rect: Rect) {
        // Applies all four sides directly; from here on, every refresh skips its padding step.
        mPaddingRect = rect
        mToastRootViewFL.setPadding(rect.left, rect.top, rect.right, rect.bottom)
    }
}
