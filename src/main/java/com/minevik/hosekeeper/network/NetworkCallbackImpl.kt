/* NetworkCallbackImpl — the app's ConnectivityManager network callback: logs when a network comes up or is lost. */
package com.minevik.hosekeeper.network

import android.net.ConnectivityManager
import android.net.Network
import android.util.Log

class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Log.d("NetworkCallbackImpl", "network available")
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        Log.d("NetworkCallbackImpl", "network lost")
    }
}
