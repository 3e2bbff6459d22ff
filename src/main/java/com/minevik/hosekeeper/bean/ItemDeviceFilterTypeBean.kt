/*
 * Holds one device filter type read from JSON.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * lastTypeName is bound to the typeName key, and typeId is nullable but starts as an empty string.
 */
data class ItemDeviceFilterTypeBean(
    @SerializedName("typeName")
    var lastTypeName: String = "",
    @SerializedName("typeId")
    var typeId: String? = ""
) : Serializable {

}
