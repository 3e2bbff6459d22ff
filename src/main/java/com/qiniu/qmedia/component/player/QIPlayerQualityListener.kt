/*
 * Callback contract for quality switching on a stream named by user type and URL type; start,
 * complete, failed and canceled report both new and old quality, retry-later only the new.
 */
package com.qiniu.qmedia.component.player

interface QIPlayerQualityListener {
    // 播放器切换清晰度重试事件
    fun onQualitySwitchRetryLater(userType: String, urlType: QURLType, newQuality: Int)
    // 播放器切换清晰度开始事件
    fun onQualitySwitchStart(userType: String, urlType: QURLType, newQuality: Int, oldQuality: Int)
    // 播放器切换清晰度完成事件
    fun onQualitySwitchComplete(userType: String, urlType: QURLType, newQuality: Int, oldQuality: Int)
    // 播放器切换清晰度失败事件
    fun onQualitySwitchFailed(userType: String, urlType: QURLType, newQuality: Int, oldQuality: Int)
    // 播放器切换清晰度取消事件
    fun onQualitySwitchCanceled(userType: String, urlType: QURLType, newQuality: Int, oldQuality: Int)
}
