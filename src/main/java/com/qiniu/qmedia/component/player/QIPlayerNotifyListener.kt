package com.qiniu.qmedia.component.player

import android.os.Bundle

// 播放器通知事件回调监听器
interface QIPlayerNotifyListener {
    // 播放器发生事件时的回调
    fun onNotify(id: QPlayerNotify, data: Bundle?);
}
