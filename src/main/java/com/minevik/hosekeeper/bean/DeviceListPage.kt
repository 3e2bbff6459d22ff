/*
 * Holds one page of device event records from a Gson-deserialized response, with the paging
 * counters current, pages, size and total kept alongside the records list.
 */
package com.minevik.hosekeeper.bean

import com.google.gson.annotations.SerializedName

data class DeviceListPage(
    @SerializedName("current")
    var current: Int = 0,
    @SerializedName("pages")
    var pages: Int = 0,
    @SerializedName("size")
    var size: Int = 0,
    @SerializedName("total")
    var total: Int = 0,
    @SerializedName("records")
    var records: ArrayList<DeviceWpEventBean> = arrayListOf()

)
