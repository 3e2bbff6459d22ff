/*
 * Holds one site's air-quality record, which Gson fills from JSON, each field bound to the key
 * named in its SerializedName annotation; implementing Serializable lets the whole record be
 * passed on as one object.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; keys missing
 * from the JSON keep these defaults, with humidity, temperature and windLevel staying null rather
 * than empty.
 */
data class HomeNameBean(
    @SerializedName("aqidetail")
    var aqidetail: String = "",
    @SerializedName("customerName")
    var customerName: String = "",
    @SerializedName("factoryPm10")
    var factoryPm10: Double = 0.0,
    @SerializedName("factoryPm25")
    var factoryPm25: Double = 0.0,
    @SerializedName("level")
    var level: Int = 1,
    @SerializedName("provincialPm10")
    var provincialPm10: Double = 0.0,
    @SerializedName("provincialPm25")
    var provincialPm25: Double = 0.0,
    @SerializedName("siteName")
    var siteName: String = "",
    @SerializedName("value")
    var value: Double = 0.0,
    @SerializedName("humidity")
    var humidity: String? = null,
    @SerializedName("temperature")
    var temperature: String? = null,
    @SerializedName("windLevel")
    var windLevel: String? = null,
) : Serializable {

}
