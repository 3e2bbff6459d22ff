/*
 * TextureView that wraps its SurfaceTexture in a Surface, hands it to an optional
 * QPlayerRenderHandler, and reports size changes to it. The first texture offered is kept for the
 * view's lifetime. Returning false on destruction stops the framework from releasing it. When a
 * later texture is offered, the kept one is set back on the view and the new one is released, so
 * the handler keeps the same Surface across detach and reattach.
 */
package com.qiniu.qmedia.render.screen

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView
import com.qiniu.qmedia.component.player.QPlayerRenderHandler

class QTextureRenderView: TextureView, TextureView.SurfaceTextureListener {

    private var mSurface: Surface? = null
    private var mSurfaceTexture: SurfaceTexture? = null
    private var mRenderHandler: QPlayerRenderHandler? = null

    constructor(ctx: Context): this(ctx, null)
    constructor(ctx: Context, attrs: AttributeSet?): this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int)
            :super(ctx, attrs, defStyle) {
        setSurfaceTextureListener(this)
    }

    fun attachRenderHandler(renderHandler: QPlayerRenderHandler) {
        mRenderHandler = renderHandler
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {

        // Reattach the texture kept from before and drop the newly offered one
        if (mSurfaceTexture != null) {
            setSurfaceTexture(mSurfaceTexture!!)
            surfaceTexture.release()
            Log.i(TAG, "onSurfaceTextureAvailable: release avaliable surface Texture")
            return
        }
        mSurfaceTexture = surfaceTexture
        mSurface = Surface(mSurfaceTexture)
        Log.i(TAG, "onSurfaceTextureAvailable: new surface")

        // A handler attached after the first texture never receives this Surface, because the
        // reattach branch returns before this point.
        mRenderHandler?.setSurface(mSurface)
        mRenderHandler?.synchSurfaceSize(width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        mRenderHandler?: return
        mRenderHandler!!.synchSurfaceSize(width, height)
    }

    // Keep the texture alive so it can be reattached later
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    companion object {
        const val TAG = "QTextureRenderView"
    }
}
