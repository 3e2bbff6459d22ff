/*
 * Holds one record that Gson maps from JSON, binding each property to the key in its
 * @SerializedName, and implements Serializable so a whole instance can pass through Java
 * serialization.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep them; pm10 and tsp start null,
 * unlike lat and lng at 0.0, so an absent reading stays distinct from zero.
 */
data class ItemMapMonitorBean(
    @SerializedName("address")
    var address: String = "",
    @SerializedName("createTime")
    var createTime: String = "",
    @SerializedName("customerId")
    var customerId: Int = 0,
    @SerializedName("deviceName")
    var deviceName: String = "",
    @SerializedName("deviceNo")
    var deviceNo: String = "",
    @SerializedName("lat")
    var lat: Double = 0.0,
    @SerializedName("lng")
    var lng: Double = 0.0,
    @SerializedName("pm10")
    var pm10: Double? = null,
    @SerializedName("pollutionLevel")
    var pollutionLevel: String = "",
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("typeId")
    var typeId: String? = "",
    @SerializedName("areaName")
    var areaName: String = "",
    @SerializedName("technologyName")
    var technologyName: String = "",
    @SerializedName("typeName")
    var typeName: String = "",
    @SerializedName("tsp")
    var tsp: Double? = null
):Serializable
