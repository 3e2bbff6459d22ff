/*
 * Serializable config with two Gson-mapped boolean flags that default to false.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

data class AppConfigBean(
    @SerializedName("warn")
    var warn: Boolean = false,
    @SerializedName("work_ticket")
    var workTicket: Boolean = false
) : Serializable
