package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

/**
 * 版本更新: the newest version the server offers and where its APK is.
 */
data class UpdateBean(
    @SerializedName("appVersion")
    var appVersion: Int = 0,
    @SerializedName("appName")
    var appName: String = "",
    @SerializedName("downloadUrl")
    var downloadUrl: String = ""
)
