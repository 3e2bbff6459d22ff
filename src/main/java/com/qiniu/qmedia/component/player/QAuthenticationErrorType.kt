/*
 * Maps integer authentication error codes to enum constants; valueOf scans all values in order and
 * returns NONE for any unlisted code, such as 0x7.
 */
package com.qiniu.qmedia.component.player

// 鉴权错误类型
enum class QAuthenticationErrorType(val code: Int) {
    NONE(0x0),               // 错误状态初始值
    NO_BASE_AUTH(0x1),       // 无基础鉴权
    NO_VR_AUTH(0x2),         // 无VR播放鉴权
    NO_BLIND_AUTH(0x3),      // 无VR盲区功能鉴权
    NO_SEI_AUTH(0x4),        // 无SEI功能鉴权
    NO_SRT_AUTH(0x5),        // 无SRT字幕功能鉴权
    NO_APM_AUTH(0x6);        // 无APM功能鉴权

    companion object {
        fun valueOf(code: Int): QAuthenticationErrorType {
            return QAuthenticationErrorType.values().firstOrNull { it.code == code } ?: NONE;
        }
    }
}
