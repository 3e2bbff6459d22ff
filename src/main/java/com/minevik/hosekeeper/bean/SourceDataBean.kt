/*
 * Wraps a Gson-parsed list of Record entries with a total count, both empty or zero by default.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SourceDataBean(
    @SerializedName("records")
    var records: ArrayList<Record> = arrayListOf(),
    @SerializedName("total")
    var total: Int = 0
):Serializable
