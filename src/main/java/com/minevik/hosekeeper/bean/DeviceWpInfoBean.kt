package com.minevik.hosekeeper.bean

import t2.c_2

/**
 * Every field has a default, and the page defaults to a fresh DeviceListPage rather than null.
 */
data class DeviceWpInfoBean(
    @c_2("deviceNo")
    var deviceNo: String = "",
    @c_2("deviceName")
    var deviceName: String = "",
    @c_2("lastTypeName")
    var lastTypeName: String = "",
    @c_2("realStatus")
    var realStatus: Int = 0,
    @c_2("intelligentClosedLoopModelPage")
    var intelligentClosedLoopModelPage: DeviceListPage = DeviceListPage()
)
