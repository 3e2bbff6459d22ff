package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

/**
 * 未读信息: how many alarms and tickets are newer than the ids the caller has seen, and the newest ids.
 */
data class UnReadInfoBean(
    @SerializedName("alarmCount")
    var alarmCount: Int = 0,
    @SerializedName("ticketCount")
    var ticketCount: Int = 0,
    @SerializedName("lastAlarmId")
    var lastAlarmId: Long = 0,
    @SerializedName("lastTicketId")
    var lastTicketId: Long = 0
)
