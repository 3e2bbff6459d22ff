/*
 * Wraps a Gson-mapped Tsp list that defaults to null, so callers must null-check it.
 */
package com.minevik.hosekeeper.bean

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class ItemValueBean(
    //值列表
    @SerializedName("valueList")
    var valueList: ArrayList<Tsp>? = null
)
