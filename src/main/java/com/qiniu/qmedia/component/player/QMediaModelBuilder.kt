/*
 * Collects stream and subtitle entries in mutable lists and turns them into a QMediaModel on
 * build. QVIDEO streams go to the front and other types to the end, so the order in the model can
 * differ from the order of calls. build copies both lists into new arrays, so the builder can keep
 * adding and build again without changing earlier models.
 */
package com.qiniu.qmedia.component.player

/**
 * 视频模型创建类
 */
class QMediaModelBuilder {

    private val mediaElements = mutableListOf<QStreamElement>()
    private val subtitleElements = mutableListOf<QSubtitleElement>()

    fun addStreamElement(
        userType: String,
        type: QURLType,
        quality: Int,
        url: String,
        isDefault: Boolean,
        referer: String = "",
        backupUrl: String = "",
        videoRenderType: QVideoRenderType = QVideoRenderType.PLANE,
        hlsDrmKey: String = "",
        mp4DrmKey: String = ""
    ) {
        // Each QVIDEO entry is inserted at index 0: adding audio a, then video v1, then video v2
        // gives [v2, v1, a].
        if (type == QURLType.QVIDEO) {
            mediaElements.add(
                0,
                QStreamElement(
                    userType,
                    type.value,
                    quality,
                    url,
                    isDefault,
                    backupUrl,
                    referer,
                    videoRenderType.value,
                    hlsDrmKey,
                    mp4DrmKey
                )
            )
        } else {
            mediaElements.add(
                QStreamElement(
                    userType,
                    type.value,
                    quality,
                    url,
                    isDefault,
                    backupUrl,
                    referer,
                    videoRenderType.value,
                    hlsDrmKey,
                    mp4DrmKey
                )
            )
        }
    }

    fun addSubtitleElement(
        name: String, url: String, isDefault: Boolean
    ) {
        // The third field is passed as an empty string for every subtitle added here.
        subtitleElements.add(
            QSubtitleElement(
                name,
                url,
                "",
                isDefault
            )
        )
    }

    fun build(isLive: Boolean) = QMediaModel(
        mediaElements.toTypedArray(), isLive, subtitleElements.toTypedArray()
    )
}
