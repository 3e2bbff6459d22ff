/*
 * Reads quality and subtitle lists out of a QMediaModel. Java callers use them as static methods
 * of QMediaModelKt, with the model as the first argument. Each call builds a new list in the
 * model's element order, empty when nothing matches.
 */
@file:JvmName("QMediaModelKt")

package com.qiniu.qmedia.component.player

fun QMediaModel.getVideoQualityList(): MutableList<QQuality> {
    val result = mutableListOf<QQuality>()
    for (streamElement in streamElements) {
        // Combined audio-and-video streams count as video here and also as audio in
        // getAudioQualityList, so one such stream appears in both lists.
        if (streamElement.urlType == QURLType.QVIDEO.value
            || streamElement.urlType == QURLType.QAUDIO_AND_VIDEO.value
        ) {
            result.add(
                QQuality(
                    streamElement.userType,
                    QURLType.valueOf(streamElement.urlType),
                    streamElement.quality
                )
            )
        }
    }
    return result
}

fun QMediaModel.getAudioQualityList(): MutableList<QQuality> {
    val result = mutableListOf<QQuality>()
    for (streamElement in streamElements) {
        if (streamElement.urlType == QURLType.QAUDIO.value
            || streamElement.urlType == QURLType.QAUDIO_AND_VIDEO.value
        ) {
            result.add(
                QQuality(
                    streamElement.userType,
                    QURLType.valueOf(streamElement.urlType),
                    streamElement.quality
                )
            )
        }
    }
    return result
}

fun QMediaModel.getSubtitleList(): MutableList<String> {
    val result = mutableListOf<String>()
    // Only names are returned, in stored order, with duplicates kept.
    for (subtitleElement in subtitleElements) {
        result.add(subtitleElement.name)
    }
    return result
}
