/*
 * Carries a total count and a list of TypeCount entries, which Gson reads from JSON.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * When the typeCount key is absent, typeCount starts as an empty list, not null.
 */
data class HomeSourceBean(
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("typeCount")
    var typeCount: ArrayList<TypeCount> = arrayListOf(),
) : Serializable {

}
