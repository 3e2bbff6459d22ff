/*
 * Pairs a name with an integer count; both come from same-named JSON keys and default to empty and
 * zero.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class ItemControlValue(
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("name")
    var name: String = ""
) : Serializable {

}
