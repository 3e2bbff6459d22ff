/*
 * Drives per-frame rendering on a dedicated HandlerThread. startRender starts the thread and posts
 * START, which registers a Choreographer callback that renders one frame through QPlayerJNI and
 * re-posts itself. stopRender posts STOP, which removes the callback and quits the looper after
 * pending messages. Choreographer.getInstance is per-thread, so both commands must run on this
 * handler thread to reach the same Choreographer.
 */
package com.qiniu.qmedia.component.player

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.Choreographer

/**************************************************
 * 渲染线程
 **************************************************/

internal class QScreenRenderThread(private val mQPlayerJNI: QPlayerJNI) {

    /**
     * 渲染命令
     */
    enum class  RenderCommand(val command: Int) {
        START(1),
        STOP(2)
    }

    /**
     * 渲染帧回调
     */
    private val mFrameCallback = object : Choreographer.FrameCallback{
        override fun doFrame(frameTimeNanos: Long) {
            mQPlayerJNI.renderOneFrame(frameTimeNanos)
            // A posted frame callback fires only once, so re-posting here is what keeps rendering
            // going frame after frame.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    /**
     * 渲染线程工作句柄
     */
    private var mWorkHandler: Handler? = null
    /**
     * A thread can be started only once, so this instance cannot start rendering again after STOP
     * has quit its thread.
     */
    private val mHandlerThread: HandlerThread = HandlerThread("QScreenRenderThread")

    /*************************************************
     *             API
     *************************************************/

    /**
     * 开始渲染
     */
    public fun startRender() {
        // 线程初始化
        mHandlerThread.start()

        // 渲染开始
        mWorkHandler = object : Handler(mHandlerThread.looper) {
            override fun handleMessage(msg: Message) {
                if(msg.what == RenderCommand.START.command) {
                    Choreographer.getInstance().postFrameCallback(mFrameCallback)
                } else if(msg.what == RenderCommand.STOP.command) {
                    // 渲染停止
                    Choreographer.getInstance().removeFrameCallback(mFrameCallback)

                    // 释放资源
                    mHandlerThread.quitSafely()
                }
            }
        }

        val message: Message = Message.obtain()
        message.what = RenderCommand.START.command

        mWorkHandler?.sendMessage(message)
    }

    /**
     * 停止渲染
     */
    public fun stopRender(){
        // Before startRender has run there is no handler, and this call does nothing.
        val workHandler = mWorkHandler ?: return
        val message: Message = Message.obtain()
        message.what = RenderCommand.STOP.command
        workHandler.sendMessage(message)
    }

}
