package com.minevik.hosekeeper.bean

import java.io.Serializable

import t2.JsonName

/**
 *
 * 登录验证码
 */
data class LoginImageCodeBean(
    /* 图片base64编码 */
    @field:JsonName("base64Img") var base64Img: String = "",
    @field:JsonName("captchaKey") var captchaKey: String = "", //验证码key
    @field:JsonName("expire") var expire: Int = 0
) : Serializable
