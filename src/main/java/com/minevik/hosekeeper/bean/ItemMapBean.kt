/*
 * Groups a named series of DataBean entries with their shared unit; list stays null when the JSON
 * omits it.
 */
package com.minevik.hosekeeper.bean

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class ItemMapBean(
    @field:SerializedName("unit")
    var unit: String = "",

    @field:SerializedName("name")
    var name: String = "",

    @field:SerializedName("list")
    var list: ArrayList<DataBean>? = null
)
