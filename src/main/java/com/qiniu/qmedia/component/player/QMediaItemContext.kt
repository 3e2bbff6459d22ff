package com.qiniu.qmedia.component.player

// 提供Media集合内部媒体管理接口定义
class QMediaItemContext internal constructor(
    model: QMediaModel,
    logLevel: QLogLevel,
    localStorageDir: String,
    startPos: Long = 0,
    soPath: String? = null
) {
    // 内部主要成员属性
    internal val mQPlayMediaJNI = QMediaItemJNI(model, startPos, logLevel, localStorageDir, soPath)

    // 公用主要成员属性
    val playMediaControlHandler = QMediaItemControlHandler(mQPlayMediaJNI)
}
