/*
 * Holds one named reading parsed by Gson, with tdc as both text and a number, plus a time string.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

data class SmartValue(
    @SerializedName("name")
    var name: String="",
    @SerializedName("tdc")
    var tdc: String="",
    @SerializedName("tdcValue")
    var tdcValue: Double=0.0,
    @SerializedName("time")
    var time: String=""
)
