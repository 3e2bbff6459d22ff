/*
 * Holds one label entry read by Gson: the shown text, its value string, an integer id and an
 * integer type. Because every field has a default, it can be built with no arguments.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class ItemTicketFactoryBean(
    //标签文本
    @SerializedName("dictText")
    var dictText: String = "",
    //标签值
    @SerializedName("dictValue")
    var dictValue: String = "",
    //id
    @SerializedName("id")
    var id: Int = 0,
    //类型
    @SerializedName("type")
    var type:Int = 0
):Serializable
