/*
 * Represents one process entry with an id and a selection flag, which Gson parses from JSON.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 * isSelect reads the JSON key select and stays false when that key is absent.
 */
data class ItemFilterProcessBean(
    @SerializedName("process")
    var process: String = "",
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("select")
    var isSelect: Boolean = false
): Serializable {

}
