/*
 * Holds one inventory record's names as Gson reads them from the JSON keys in its annotations, and
 * implements Serializable so Java serialization can write it whole.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * The name fields default to null, so readers must check them; only inventoryId defaults to an
 * empty string.
 */
data class Record(
    @SerializedName("em_name")
    var emName: String? = null,
    @SerializedName("equipmentName")
    var equipmentName: String? = null,
    @SerializedName("governmentName")
    var governmentName: String? = null,
    @SerializedName("inventory_id")
    var inventoryId: String = "",
    @SerializedName("monitorName")
    var monitorName: String? = null,
    @SerializedName("technologyName")
    var technologyName: String? = null
) : Serializable
