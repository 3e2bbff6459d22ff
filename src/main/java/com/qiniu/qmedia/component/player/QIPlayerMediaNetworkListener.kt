/*
 * Callback contract for stream open failures and reconnect start and end, each naming the stream
 * by user type, URL type and URL.
 */
package com.qiniu.qmedia.component.player

// 提供播放器网络事件回调通知监听接口定义
interface QIPlayerMediaNetworkListener {
    // 错误码定义
    enum class OpenError(val error: Int) {
        UNKOWN(10000),
        NONE(0),
        IOERROR(-5),
        INTERRUPT(-1414092869),
        URL_INVALID(-875574520),
        FORMAT_INVALID(-1094995529),
        ;
        companion object {
            fun valueOf(value: Int): OpenError {
                // Unmatched codes map to UNKOWN (10000), not NONE, so only an exact 0 reads as no
                // error.
                return OpenError.values().firstOrNull { it.error == value } ?: UNKOWN;
            }
        }
    }
    // 视频流打开失败回调
    fun onOpenFailed(userType: String, urlType: QURLType, url: String, error: OpenError)
    // 视频流断流重启开始回调
    fun onReconnectStart(userType: String, urlType: QURLType, url: String, retryTime: Int);
    // 视频流断流重启结束回调
    fun onReconnectEnd(userType: String, urlType: QURLType, url: String, retryTime: Int, error: OpenError);
}
