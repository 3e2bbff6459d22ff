/*
 * Callback contract for network changes; each QNetworkState carries an integer for none, Wi-Fi or
 * mobile.
 */
package com.qiniu.qmedia.component.player

// 提供网络变化通知功能接口
interface QINetworkStateChangeListener {
    // 网络状态定义
    enum class QNetworkState(val value: Int) {
        NETWORK_NONE(0), // 无可用网络
        NETWORK_WIFI(1), // WIFI网络
        NETWORK_MOBILE(2), // 移动网络
    }

    // 网络变化通知
    fun onNetworkStateChanged(state: QNetworkState);
}
