/*
 * Wraps a QMediaItemJNI: listener and control calls are forwarded to it unchanged and return its
 * Boolean results, while a listener registered at construction tracks the item's state and drives
 * cleanup. State changes reach that listener through the same JNI listener collection; it records
 * currentState and, on STOPED, USED or DISCARD, calls back into the same JNI object.
 */
package com.qiniu.qmedia.component.player

// 播放器：媒体集合控制处理接口类
class QMediaItemControlHandler(
    private val mMediaItemJNI: QMediaItemJNI
) : QIMediaItemStateChangeListenerCollection, QIMediaItemControlHandler, QIMediaItemUsedHandler {
    /**
     * 成员属性
     */
    // 当前播放状态
    var currentState: QMediaItemState = QMediaItemState.NONE
        /**
         * Only the init listener writes this, so it stays NONE until the first state callback
         * arrives.
         */
        private set

    // 监听媒体集合状态变化
    override fun addMediaItemStateChangeListener(listener: QIMediaItemStateChangeListener) {
        this.mMediaItemJNI.addMediaItemStateChangeListener(listener)
    }
    // 移除媒体集合状态变化监听
    override fun removePlayMediaStateChangeListener(listener: QIMediaItemStateChangeListener) {
        this.mMediaItemJNI.removePlayMediaStateChangeListener(listener)
    }
    // 删除所有媒体集合状态变化监听
    override fun removeAllPlayMediaStateChangeListener() {
        this.mMediaItemJNI.removeAllPlayMediaStateChangeListener()
    }

    // 提供切换其他状态的命令接口定义
    // 播放当前媒体
    override fun start(): Boolean {
        return mMediaItemJNI.start();
    }
    // 停止播放
    override fun stop(): Boolean {
        return mMediaItemJNI.stop();
    }
    // 暂停播放
    override fun pause(): Boolean {
        return mMediaItemJNI.pause();
    }
    // 恢复播放
    override fun resume(): Boolean {
        return mMediaItemJNI.resume();
    }

    // 提供Media使用控制命令接口定义
    override fun used(): Boolean {
        return mMediaItemJNI.used();
    }

    /**
     * Runs after currentState is initialised, because Kotlin runs property initialisers and init
     * blocks in declaration order.
     */
    init {
        // 内部系统设置：记录状态，并在停止、被使用或丢弃时释放或停止底层媒体
        addMediaItemStateChangeListener(object: QIMediaItemStateChangeListener {
            override fun onStateChanged(state: QMediaItemState) {
                currentState = state
                if (currentState == QMediaItemState.STOPED) {
                    mMediaItemJNI.unInit()
                } else if (currentState == QMediaItemState.USED) {
                    mMediaItemJNI.stop()
                } else if (currentState == QMediaItemState.DISCARD) {
                    mMediaItemJNI.stop()
                }
            }
        })
    }
}
