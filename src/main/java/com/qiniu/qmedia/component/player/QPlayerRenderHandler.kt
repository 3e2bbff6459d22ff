/*
 * Connects rendering between callers and QPlayerJNI. Each setter is forwarded unchanged to the JNI
 * object and returns its Boolean result. First-frame notifications from that object are passed on
 * to every registered render listener. One notify listener is attached at construction and is
 * never detached; the add and remove methods only change the local list that it iterates.
 */
package com.qiniu.qmedia.component.player

import android.os.Bundle
import android.view.Surface

/**************************************************
 * 渲染逻辑块节点
 *************************************************/

class QPlayerRenderHandler internal constructor(private val mQPlayerJNI: QPlayerJNI) : QIPlayerRenderHandler {

    /**
     * Kept in insertion order and allows duplicates: a listener added twice is called twice, and
     * one remove drops only one of the copies.
     */
    private val mQPlayerRenderListeners: MutableList<QIPlayerRenderListener> =
        ArrayList<QIPlayerRenderListener> ()

    init {
        mQPlayerJNI.addPlayerNotifyListener(object : QIPlayerNotifyListener {
            override fun onNotify(id: QPlayerNotify, data: Bundle?) {
                when(id) {
                    QPlayerNotify.NOTIFY_SCREEN_RENDER_FIRST_FRAME -> {
                        // data is force-unwrapped, so this notification must carry a Bundle or the
                        // callback throws.
                        val firstFrameElapsedTime =
                            data!!.getLong(QPlayerNotifyParamKeys.SCREEN_RENDER_FIRST_FRAME_ELAPSED_TIME.value)
                        mQPlayerRenderListeners.forEach {
                            it.onFirstFrameRendered(firstFrameElapsedTime)
                        }
                    }
                    else -> {}
                }
            }
        })
    }

    /*************************************************
     *             API
     *************************************************/

    public fun addPlayerRenderListener(listener: QIPlayerRenderListener) {
        mQPlayerRenderListeners.add(listener)
    }

    public fun removeAllPlayerRenderListener() {
        mQPlayerRenderListeners.clear()
    }

    public fun removePlayerRenderListener(listener: QIPlayerRenderListener) {
        // Removing a listener that was never added leaves the list unchanged.
        mQPlayerRenderListeners.remove(listener)
    }

    override fun setBlindType(type: QPlayerSetting.QPlayerBlind): Boolean {
        return mQPlayerJNI.setBlindType(type)
    }

    override fun setPanoramaViewRotate(rotateX: Float, rotateY: Float) : Boolean {
        return mQPlayerJNI.setPanoramaViewRotate(rotateX, rotateY)
    }

    override fun setPanoramaViewScale(scale: Float) : Boolean {
        return mQPlayerJNI.setPanoramaViewScale(scale)
    }

    override fun setRenderRatio(ratio: QPlayerSetting.QPlayerRenderRatio): Boolean {
        return mQPlayerJNI.setRenderRatio(ratio)
    }

    override fun setSurface(surface: Surface?): Boolean {
        return mQPlayerJNI.setSurface(surface)
    }

    override fun synchSurfaceSize(width: Int, height: Int) : Boolean {
        return mQPlayerJNI.synchSurfaceSize(width, height)
    }
}
