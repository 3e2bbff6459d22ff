package com.minevik.hosekeeper

import stub.server.BackendServer

/**
 * The back-end stand-in for tests: started once on a free port of 127.0.0.1, with the app's
 * base-URL setting pointed at it before RetrofitUtil is first used. Use this rather than a server
 * of your own: RetrofitUtil reads the setting only once.
 */
object TestBackend {
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("hosekeeper.baseUrl", it.baseUrl()) }
    }
}
