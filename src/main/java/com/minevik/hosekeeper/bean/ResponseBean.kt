package com.minevik.hosekeeper.bean

import java.io.Serializable

/**
 * 返回消息model
 */
data class ResponseBean(
    var success: Boolean = true, // 是否返回成功，默认为是
    var code: Int = 1, // 错误码
    var msg: String = "", // 成功或错误消息，默认为空
    var data: String = "" // 正文内容
) : Serializable
