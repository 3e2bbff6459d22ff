/*
 * Generic Serializable response envelope: status, code, message and nullable typed payload.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

data class BaseResponseBean<T>(
    var success: Boolean = true,//接口是否成功
    var code: Int = 1,
    var msg: String = "",
    var data: T? = null
) : Serializable
