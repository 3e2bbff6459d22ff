/*
 * SurfaceView that forwards its surface lifecycle to an optional QPlayerRenderHandler. Creation
 * hands over the holder's surface, size changes pass the new width and height, and destruction
 * passes null. Each callback returns early while no handler is attached. A handler attached after
 * creation therefore gets no surface until the next create.
 */
package com.qiniu.qmedia.render.screen

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.qiniu.qmedia.component.player.QPlayerRenderHandler

class QSurfaceRenderView: SurfaceView, SurfaceHolder.Callback2 {

    private var mRenderHandler: QPlayerRenderHandler? = null

    constructor(ctx: Context): this(ctx, null)
    constructor(ctx: Context, attrs: AttributeSet?): this(ctx, attrs, 0)
    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int):super(ctx, attrs, defStyle) {
        // Registering in the constructor means callbacks start with the view's first surface.
        holder.addCallback(this)
    }

    fun attachRenderHandler(renderHandler: QPlayerRenderHandler) {
        mRenderHandler = renderHandler
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        mRenderHandler?: return
        mRenderHandler!!.synchSurfaceSize(width, height)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mRenderHandler?: return
        mRenderHandler!!.setSurface(holder.surface)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        mRenderHandler?: return
        mRenderHandler!!.setSurface(null)
    }

    override fun surfaceRedrawNeeded(holder: SurfaceHolder) {

    }
}
