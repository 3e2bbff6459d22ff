/*
 * Pairs a count with a list of ItemControlValue entries that stays null when the JSON has no value
 * key.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HomeControlBean(
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("value")
    var value: ArrayList<ItemControlValue>? = null
) : Serializable
