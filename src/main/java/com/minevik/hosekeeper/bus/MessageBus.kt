package com.minevik.hosekeeper.bus

import com.minevik.hosekeeper.bean.EventBusBean
import org.greenrobot.eventbus.EventBus

/**
 * The app's event bus: messages go out as an EventBusBean on EventBus's default bus.
 * A plain post, not sticky, so a message reaches only the subscribers registered at the time.
 */
object MessageBus {
    @JvmStatic
    fun getDefault(): EventBus = EventBus.getDefault()

    @JvmStatic
    fun post(message: String) {
        EventBus.getDefault().post(EventBusBean(message))
    }
}
