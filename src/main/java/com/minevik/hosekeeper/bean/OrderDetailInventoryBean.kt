/*
 * Wraps a nullable list of records that defaults to null, not an empty list.
 */
package com.minevik.hosekeeper.bean

data class OrderDetailInventoryBean(
    var records: ArrayList<ItemOrderDetailInventoryBean>? = null
)
