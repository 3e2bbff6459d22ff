package com.qiniu.qmedia.component.player

// 媒体集合状态改变监听器管理接口定义
interface QIMediaItemStateChangeListenerCollection {
    // 监听媒体集合状态变化
    fun addMediaItemStateChangeListener(listener: QIMediaItemStateChangeListener)
    // 移除播放媒体状态变化监听
    fun removePlayMediaStateChangeListener(listener: QIMediaItemStateChangeListener)
    // 删除所有播放媒体状态变化监听
    fun removeAllPlayMediaStateChangeListener()
}
