package com.qiniu.qmedia.component.player

import android.os.Bundle

// 媒体集合通知事件回调监听器
interface QIMediaItemNotifyListener {
    // 媒体集合发生事件时的回调
    fun onNotify(id: QMediaItemNotify, data: Bundle?)
}
