package com.minevik.hosekeeper

import androidx.core.content.FileProvider
import org.greenrobot.eventbus.EventBus
import stub.server.BackendServer

/**
 * The back-end stand-in for tests: started once on a free port of 127.0.0.1, with the app's
 * base-URL setting pointed at it before RetrofitUtil, which reads the setting only once, is first used.
 */
object TestBackend {
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("hosekeeper.baseUrl", it.baseUrl()) }
    }

    /**
     * The server, for a test that starts: screens of earlier tests are never destroyed and stay on the bus, where
     * a late answer of theirs (a 1001's "need_login" clears the token) would act in this test; they are dropped.
     * FileProvider's static cache, which holds the folders of the test that first used it, is emptied too.
     */
    fun start(): BackendServer {
        val bus = EventBus.getDefault()
        val subscribers = EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (subscribers.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        return server
    }
}
