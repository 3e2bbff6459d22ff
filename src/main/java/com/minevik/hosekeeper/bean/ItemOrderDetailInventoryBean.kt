/*
 * Holds one record that Gson maps from JSON, with two nested DeviceBean lists; isSelect has no
 * @SerializedName, so Gson matches it by its own field name and it defaults to false.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

/**
 * staticProductionName is typed Any, so Gson fills it with whatever generic structure the key
 * holds; both lists stay null when their keys are absent.
 */
data class ItemOrderDetailInventoryBean(
    @SerializedName("branchFactory")
    var branchFactory: String = "",
    @SerializedName("emName")
    var emName: String = "",
    @SerializedName("equipmentName")
    var equipmentName: ArrayList<DeviceBean>? = null,
    @SerializedName("governmentName")
    var governmentName: ArrayList<DeviceBean>? = null,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("inventoryId")
    var inventoryId: String = "",
    @SerializedName("inventory_type")
    var inventoryType: String = "",
    @SerializedName("process")
    var process: String = "",
    @SerializedName("processes")
    var processes: String = "",
    @SerializedName("staticProductionName")
    var staticProductionName: Any = Any(),

    @SerializedName("status")
    var status: Int = 0,
    var isSelect: Boolean = false

)
