package com.minevik.hosekeeper.bean

import java.io.Serializable

import t2.c_2

/**
 * Only inventoryId is non-null, defaulting to empty; every other field may stay null.
 */
data class Record(
    @c_2("em_name")
    var emName: String? = null,
    @c_2("equipmentName")
    var equipmentName: String? = null,
    @c_2("governmentName")
    var governmentName: String? = null,
    @c_2("inventory_id")
    var inventoryId: String = "",
    @c_2("monitorName")
    var monitorName: String? = null,
    @c_2("technologyName")
    var technologyName: String? = null
) : Serializable
