/*
 * Holds a Gson-mapped value description made of a unit, a name, a type and a list of Tsp entries.
 * Java serialization of it also needs Tsp to be Serializable.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable
import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class ItemOtherBean(
    //单位
    @SerializedName("unit")
    var unit: String = "",
    //值列表
    @SerializedName("valueList")
    var valueList: ArrayList<Tsp> = ArrayList(),
    //值名称
    @SerializedName("valueName")
    var valueName: String = "",
    //值类型
    @SerializedName("valueType")
    var valueType: String = ""
) : Serializable
