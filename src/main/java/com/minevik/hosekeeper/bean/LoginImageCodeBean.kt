package com.minevik.hosekeeper.bean

import java.io.Serializable

import com.google.gson.annotations.SerializedName

/**
 *
 * 登录验证码
 */
data class LoginImageCodeBean(
    /* 图片base64编码 */
    @field:SerializedName("base64Img") var base64Img: String = "",
    @field:SerializedName("captchaKey") var captchaKey: String = "", //验证码key
    @field:SerializedName("expire") var expire: Int = 0
) : Serializable
