/*
 * Holds detail fields parsed by Gson, including a list of Government entries and several text
 * fields that default to empty strings.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SourceDetailBean(
    @SerializedName("government")
    var government: ArrayList<Government> = arrayListOf(),
    @SerializedName("gylx")
    var gylx: String = "",
    @SerializedName("img")
    var img: String = "",
    @SerializedName("inventory_type")
    var inventoryType: String = "",
    @SerializedName("monitoring")
    var monitoring: ArrayList<Any> = arrayListOf(),
    @SerializedName("staticProductionName")
    var staticProductionName: String = "",
    @SerializedName("technologyName")
    var technologyName: String = ""
):Serializable
