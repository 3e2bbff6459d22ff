/*
 * Builds the video render layer: a FrameLayout root holding one render view, chosen once at
 * construction from the configured screen render type. That view fills the parent, is centered,
 * and is bound to the given render handler. The type cannot change afterwards, because the child
 * is only added in init.
 */
package com.qiniu.qplayer2ext.commonplayer.layer.render

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.qiniu.qmedia.component.player.QPlayerRenderHandler
import com.qiniu.qmedia.render.screen.QSurfaceRenderView
import com.qiniu.qmedia.render.screen.QTextureRenderView
import com.qiniu.qplayer2ext.commonplayer.CommonPlayerConfig
import com.qiniu.qplayer2ext.commonplayer.layer.IPlayerLayer

/**
 * 画面渲染层，按渲染视图类型创建对应的渲染视图
 * */
class PlayerRenderLayer(
    private val mContext: Context,
    /**
     * 渲染通道句柄
     * */
    private val mRenderHandler: QPlayerRenderHandler,
    /**
     * 渲染视图类型
     * */
    private val mScreenRenderType: CommonPlayerConfig.ScreenRenderType
) : IPlayerLayer {

    /**
     * 根视图
     * */
    private val mRenderRoot = FrameLayout(mContext)

    /**
     * Returns the same root every time, so the host always attaches one stable container.
     */
    override val view: View
        get() = mRenderRoot

    init {
        // Only SURFACE_VIEW selects the surface-based view; every other enum value goes to the
        // texture view in the else branch.
        if (mScreenRenderType == CommonPlayerConfig.ScreenRenderType.SURFACE_VIEW) {
            val screenRenderView = QSurfaceRenderView(mContext)
            screenRenderView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER)
            // Binds the render channel handle to the new view, so each branch wires its view the
            // same way before adding it to the root.
            screenRenderView.attachRenderHandler(mRenderHandler)
            mRenderRoot.addView(screenRenderView)
        } else {
            // 其余类型使用纹理渲染
            val screenRenderView = QTextureRenderView(mContext)
            screenRenderView.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER)
            screenRenderView.attachRenderHandler(mRenderHandler)
            mRenderRoot.addView(screenRenderView)
        }
    }
}
