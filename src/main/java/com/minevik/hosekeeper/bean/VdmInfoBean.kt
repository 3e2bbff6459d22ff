package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * VDM 详情: the device's images, its linked signal series and its other metrics.
 */
data class VdmInfoBean(
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("unit")
    var unit: String? = "",
    @SerializedName("vdmImgList")
    var vdmImgList: ArrayList<ItemVdmImgBean>? = null,
    @SerializedName("signalDetailList")
    var signalDetailList: ArrayList<VdmSignalBean>? = null,
    @SerializedName("assembleData")
    var assembleData: ArrayList<ItemMapBean>? = null
) : Serializable
