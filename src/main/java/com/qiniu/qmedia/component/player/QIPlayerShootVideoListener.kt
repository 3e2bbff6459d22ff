/*
 * Callback contract for screenshots: success delivers image bytes with width, height and format,
 * and valueOf maps any unmatched format code to NONE.
 */
package com.qiniu.qmedia.component.player

// 截图回调监听接口
interface QIPlayerShootVideoListener {
    // 截图文件类型定义
    enum class ShootVideoType(val type: Int) {
        NONE(0),    // 未知类型
        JPEG(1),    // JPEG类型
        ;
        companion object {
            fun valueOf(type: Int): ShootVideoType {
                return ShootVideoType.values().firstOrNull { it.type == type } ?: NONE;
            }
        }
    }
    // 截图成功回调
    fun onShootSuccessful(image: ByteArray, width: Int, height: Int, type: ShootVideoType)
    // 截图失败回调
    fun onShootFailed()
}
