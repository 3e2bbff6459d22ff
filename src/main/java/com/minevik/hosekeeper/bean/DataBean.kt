/*
 * Timestamped sample whose nullable value lets missing readings stay null.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

data class DataBean(
    @SerializedName("value")
    var value: Double? = null,
    @SerializedName("time")
    var time: String = ""
)
