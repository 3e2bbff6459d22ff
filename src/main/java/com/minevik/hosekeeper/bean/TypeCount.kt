/*
 * A Gson-parsed count tied to a name and an integer typeId, with zero or empty defaults.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TypeCount(
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("typeId")
    var typeId: Int = 0
):Serializable
