package com.qiniu.qmedia.component.player

// 媒体集合日志处理接口定义
interface QIMediaItemLogHandler {
    // 设置日志级别
    fun setLogLevel(level: QLogLevel): Boolean
    // 打印日志
    fun log(level: QLogLevel, log: String): Boolean
}
