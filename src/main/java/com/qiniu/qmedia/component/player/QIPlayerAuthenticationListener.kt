/*
 * Callback contract reporting authentication success, or failure with a QAuthenticationErrorType.
 */
package com.qiniu.qmedia.component.player

// 播放鉴权事件回调监听接口
interface QIPlayerAuthenticationListener {
    // 播放鉴权事件回调
    fun on_authentication_success();
    fun on_authentication_failed(error_type: QAuthenticationErrorType);
}
