/*
 * Holds a count, an open number and a label, read by Gson and Serializable.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Monitor(
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("openNum")
    var openNum: Int? = 0,
    @SerializedName("type")
    var type: String? = ""
) : Serializable {

    /**
     * Uses type when name is null or empty, else name, and "" when the chosen value is null.
     */
    val nameStr: String
        get() = (if (name.isNullOrEmpty()) type else name) ?: ""
}
