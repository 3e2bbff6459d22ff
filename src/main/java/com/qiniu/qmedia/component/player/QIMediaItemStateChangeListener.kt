package com.qiniu.qmedia.component.player

// 媒体集合状态改变监听器
interface QIMediaItemStateChangeListener {
    // 播放媒体状态改变
    fun onStateChanged(state: QMediaItemState);
}
