package com.minevik.hosekeeper.bean

import java.io.Serializable

import t2.c_2

/**
 * Every field has a default, so a no-argument constructor also exists.
 */
data class ItemTicketFactoryBean(
    //标签文本
    @c_2("dictText")
    var dictText: String = "",
    //标签值
    @c_2("dictValue")
    var dictValue: String = "",
    //id
    @c_2("id")
    var id: Int = 0,
    //类型
    @c_2("type")
    var type:Int = 0
):Serializable
