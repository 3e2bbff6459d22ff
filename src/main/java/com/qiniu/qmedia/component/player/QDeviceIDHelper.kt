/*
 * Provides a persistent device ID: getDeviceID reads it from the qplayer2-preferences store and,
 * when absent, generates a random UUID and saves it so later calls return that same value.
 */
package com.qiniu.qmedia.component.player

import android.content.Context

import java.util.UUID

// 设备ID管理类
class QDeviceIDHelper(context: Context) {
    companion object {
        private const val DEVICE_ID_KEY = "device-id-key"
    }
    private val mQSharePerencesHelper = QSharePreferencesHelper(context, "qplayer2-preferences")

    // 获取当前设备ID
    fun getDeviceID(): String {
        var deviceID = mQSharePerencesHelper.optString(DEVICE_ID_KEY, null)
        if (deviceID == null) {
            deviceID = UUID.randomUUID().toString()
            mQSharePerencesHelper.setString(DEVICE_ID_KEY, deviceID)
        }
        return deviceID
    }
}
