package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One point of a VDM device's signal series; dataTime is "yyyy-MM-dd HH:mm:ss".
 */
data class VdmSignalBean(
    @SerializedName("dataTime")
    var dataTime: String = "",
    @SerializedName("value")
    var value: Double? = null
) : Serializable
