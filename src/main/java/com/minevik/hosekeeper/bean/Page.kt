/*
 * Holds one page of rank records with its paging counters. records starts as an empty list, so it
 * is not null by default.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Page(
    @SerializedName("current")
    var current: Int = 0,
    @SerializedName("pages")
    var pages: Int = 0,
    @SerializedName("records")
    var records: ArrayList<RankRecord> = ArrayList(),
    @SerializedName("size")
    var size: Int = 0,
    @SerializedName("total")
    var total: Int = 0
) : Serializable
