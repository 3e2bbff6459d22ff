/*
 * Holds a device's name, number and two item lists as Gson reads them. otherList defaults to an
 * empty list, while startStopList defaults to null.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProductionDeviceInfoBean(
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("deviceNo")
    var deviceNo: String = "",
    @SerializedName("otherList")
    var otherList: ArrayList<ItemOtherBean> = ArrayList(),
    @SerializedName("startStopList")
    var startStopList: ArrayList<ItemValueBean>?=null
) : Serializable
