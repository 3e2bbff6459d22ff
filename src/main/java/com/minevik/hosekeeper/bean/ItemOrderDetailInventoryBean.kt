package com.minevik.hosekeeper.bean

import t2.c_2

/**
 * isSelect carries no annotated key and starts false. staticProductionName is typed Any, so
 * callers must check its runtime type before use.
 */
data class ItemOrderDetailInventoryBean(
    @c_2("branchFactory")
    var branchFactory: String = "",
    @c_2("emName")
    var emName: String = "",
    @c_2("equipmentName")
    var equipmentName: ArrayList<DeviceBean>? = null,
    @c_2("governmentName")
    var governmentName: ArrayList<DeviceBean>? = null,
    @c_2("id")
    var id: Int = 0,
    @c_2("inventoryId")
    var inventoryId: String = "",
    @c_2("inventory_type")
    var inventoryType: String = "",
    @c_2("process")
    var process: String = "",
    @c_2("processes")
    var processes: String = "",
    @c_2("staticProductionName")
    var staticProductionName: Any = Any(),

    @c_2("status")
    var status: Int = 0,
    var isSelect: Boolean = false

)
