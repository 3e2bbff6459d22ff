/*
 * Draws a device marker for every entry in the fragment's deviceBeans when posted to run later.
 */
package com.minevik.hosekeeper.fragment

/**
 * 用于延迟添加设备地图标记的 Runnable。
 */
internal class DeviceMarkerRunnable(private val fragment: Map2Fragment) : Runnable {
    override fun run() {
        fragment.deviceBeans.forEach(fragment::addDeviceMarker)
    }
}
