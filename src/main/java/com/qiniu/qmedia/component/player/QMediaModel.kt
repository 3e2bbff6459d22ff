package com.qiniu.qmedia.component.player

/**
 * 视频媒体模型
 */
class QMediaModel internal constructor(
    val streamElements: Array<QStreamElement>,
    val isLive: Boolean,
    val subtitleElements: Array<QSubtitleElement>
) {

}
