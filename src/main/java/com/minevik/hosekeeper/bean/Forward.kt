/*
 * Links a work ticket number to a sending and a receiving user, each by id and name, with a state
 * code, creation time and forward text.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so JSON keys that are absent keep these values.
 */
data class Forward(
    @SerializedName("createTime")
    var createTime: String = "",
    @SerializedName("forward")
    var forward: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("receiveUser")
    var receiveUser: Int = 0,
    @SerializedName("receiveUserName")
    var receiveUserName: String = "",
    @SerializedName("sendUser")
    var sendUser: Int = 0,
    @SerializedName("sendUserName")
    var sendUserName: String = "",
    @SerializedName("state")
    var state: Int = 0,
    @SerializedName("workTicketNo")
    var workTicketNo: String = ""
) : Serializable
