package com.qiniu.qmedia.component.player

// 播放器状态改变监听器管理接口定义
interface QIPlayerStateChangeListenerCollection {
    // 监听播放器状态变化
    fun addPlayerStateChangeListener(listener: QIPlayerStateChangeListener)
    // 移除播放器状态变化监听
    fun removePlayerStateChangeListener(listener: QIPlayerStateChangeListener)
    // 删除所有播放器状态变化监听
    fun removeAllPlayerStateChangeListener()
}
