/*
 * A Gson-parsed pair of a creation time string and a numeric tdc value.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

data class Tspqx(
    @SerializedName("create_time")
    var createTime: String = "",
    @SerializedName("tdc")
    var tdc: Double = 0.0
)
