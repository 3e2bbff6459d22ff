/*
 * Pairs an area count with one Page of rank records; page defaults to an empty Page.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RankAreaBean(
    @SerializedName("areaCount")
    var areaCount: Int = 0,
    @SerializedName("page")
    var page: Page = Page()
) : Serializable
