/*
 * Immutable holder for one stream entry: each constructor argument is copied unchanged into a
 * read-only property of the same name, with no validation or defaults.
 */
package com.qiniu.qmedia.component.player

@Suppress("MemberVisibilityCanBePrivate", "unused")
class QStreamElement(
    userType: String,
    urlType: Int,
    quality: Int,
    url: String,
    isSelected: Boolean,
    backupUrl: String,
    referer: String,
    videoRenderType: Int,
    hlsDRMKey: String,
    mp4DrmKey: String
) {
    val userType = userType
    val urlType = urlType
    val quality = quality
    val url = url
    val isSelected = isSelected
    val backupUrl = backupUrl
    val referer = referer
    val videoRenderType = videoRenderType
    val hlsDRMKey = hlsDRMKey
    val mp4DrmKey = mp4DrmKey
}
