/*
 * Forwards each SurfaceTexture frame-available callback to native code, passing the native pointer
 * captured at construction and ignoring the SurfaceTexture argument.
 */
package com.qiniu.qmedia.component.player

import android.graphics.SurfaceTexture

internal class QScreenRenderOnFrameAvailableListener(native_shader_wrapper_ptr: Long) :
    SurfaceTexture.OnFrameAvailableListener {

    private val mNativeScreenRnederPointer: Long = native_shader_wrapper_ptr

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
        nativeNotifyRenderOneFrame(mNativeScreenRnederPointer)
    }

    private external fun nativeNotifyRenderOneFrame(native_shader_wrapper_ptr: Long)
}
