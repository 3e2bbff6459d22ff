/*
 * NetworkCallbackImpl — the app's ConnectivityManager network callback. Members: isAvailable
 * (whether a network is up, as last reported), onAvailable/onLost (log the change).
 */
package com.minevik.hosekeeper.network

import android.net.ConnectivityManager
import android.net.Network
import android.util.Log

class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
    @Volatile
    var isAvailable: Boolean = true
        private set

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        isAvailable = true
        Log.d("NetworkCallbackImpl", "network available")
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        isAvailable = false
        Log.d("NetworkCallbackImpl", "network lost")
    }
}
