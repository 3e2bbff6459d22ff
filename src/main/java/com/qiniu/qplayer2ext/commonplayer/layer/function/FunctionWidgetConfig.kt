package com.qiniu.qplayer2ext.commonplayer.layer.function

/**
 * 功能组件配置
 * flag: 0x10 隐藏后保留实例，0x40 显示时禁止横竖屏切换
 * forceNewInstance: 每次 showWidget 都新建实例
 * launchType: Singleton 显示时隐藏同级及更高级别的其他组件
 */
class FunctionWidgetConfig(
    val flag: Int = 0,
    val forceNewInstance: Boolean = false,
    val launchType: LaunchType = LaunchType.Standard
) {
    enum class LaunchType {
        Standard,
        Singleton
    }

    class Builder {
        fun build(): FunctionWidgetConfig {
            return FunctionWidgetConfig()
        }
    }
}
