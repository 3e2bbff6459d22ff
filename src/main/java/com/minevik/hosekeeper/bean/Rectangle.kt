/*
 * Holds a named series of SmartValue entries, its average as both text and a number, and a unit,
 * all mapped from JSON by Gson.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

data class Rectangle(
    @SerializedName("avg")
    var avg: String = "",
    @SerializedName("avgValue")
    var avgValue: Double = 0.0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("value")
    var value: List<SmartValue> = emptyList(),
    @SerializedName("valueUnit")
    var valueUnit: String = ""
)
