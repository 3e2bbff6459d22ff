/*
 * Holds one customer's map record as Gson reads it, mapping JSON keys such as lat, lng and
 * customerFullname onto Kotlin names. stokerList turns the mapArea string into a list of number
 * lists on each read.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

data class MapCustomDataBean(
    @SerializedName("customerFullname")
    var customerFullName: String = "",
    @SerializedName("customerId")
    var customerId: Int = 0,
    @SerializedName("customerName")
    var customerName: String = "",
    @SerializedName("customerTitle")
    var customerTitle: String = "",
    @SerializedName("lat")
    var latitude: Double = 0.0,
    @SerializedName("lng")
    var longitude: Double = 0.0,
    @SerializedName("mapArea")
    var mapArea: String? = "",
    @SerializedName("remark")
    var remark: String = ""
) {
    // Parses the mapArea JSON into nested number lists; null when mapArea is null or empty.
    val stokerList: ArrayList<ArrayList<Double>>?
        get() {
            if (mapArea.isNullOrEmpty()) return null
            // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds lists
            // of Double rather than raw lists.
            val type =
                object : TypeToken<ArrayList<ArrayList<Double>>>() {}.type
            return Gson().fromJson(mapArea, type)
        }
}
