/*
 * Two log levels: verbose maps to 0 and debug to 1.
 */
package com.qiniu.qmedia.component.player

// 播放器日志级别，level 传给底层
enum class QLogLevel(val level: Int) {
    LOG_VERBOSE(0),
    LOG_DEBUG(1)
}
