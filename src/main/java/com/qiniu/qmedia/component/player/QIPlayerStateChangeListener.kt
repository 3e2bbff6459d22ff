package com.qiniu.qmedia.component.player

// 播放器状态改变监听器
interface QIPlayerStateChangeListener {
    // 播放器状态改变
    fun onStateChanged(state: QPlayerState);
}
