package com.minevik.hosekeeper.bean

import t2.c_2
import java.io.Serializable

/**
 * Every field defaults to an empty string or zero, so an id, user or state of zero cannot be told
 * apart from an unset default.
 */
data class Forward(
    @c_2("createTime")
    var createTime: String = "",
    @c_2("forward")
    var forward: String = "",
    @c_2("id")
    var id: Int = 0,
    @c_2("receiveUser")
    var receiveUser: Int = 0,
    @c_2("receiveUserName")
    var receiveUserName: String = "",
    @c_2("sendUser")
    var sendUser: Int = 0,
    @c_2("sendUserName")
    var sendUserName: String = "",
    @c_2("state")
    var state: Int = 0,
    @c_2("workTicketNo")
    var workTicketNo: String = ""
) : Serializable
