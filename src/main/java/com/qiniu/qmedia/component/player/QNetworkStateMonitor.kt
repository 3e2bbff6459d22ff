/*
 * Turns Android connectivity callbacks into QINetworkStateChangeListener states. The constructor
 * resolves the ConnectivityManager from the application context. start stores the listener and
 * registers one shared callback object, and stop unregisters that same object and then drops the
 * manager and context. onAvailable maps the network's transports to a state, while onLost always
 * reports NETWORK_NONE. After stop the manager is null, so a later start only stores the listener.
 */
package com.qiniu.qmedia.component.player

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi

/**
 * Watches only the system default network (from API 24), so a change of default network is
 * reported as a lost network followed by an available one.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal class QNetworkStateMonitor(private var mContext: Context?) {
    companion object {
        const val TAG = "QNetworkStateMonitor"
    }

    private var mConnectivityManager: ConnectivityManager? = null
    private var mNetworkStateChangeListener: QINetworkStateChangeListener? = null
    /**
     * One instance serves both registration paths in start, which lets stop unregister it by
     * reference.
     */
    private val mNetworkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            Log.d(TAG, "onAvailable被调用")
            // If the network has no capabilities here, for example because it is already gone, the
            // listener is not called.
            val networkCapabilities = mConnectivityManager?.getNetworkCapabilities(network)
            networkCapabilities?.run {
                val isInternet = hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                val isValidated = hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                val isWifi = hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                val isCellular = hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                val isVPN = hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                Log.d(TAG, "onAvailable：" +
                        "isInternet = $isInternet" +
                        ", isValidated = $isValidated" +
                        ", isWifi = $isWifi" +
                        ", isCellular = $isCellular" +
                        ", isVPN = $isVPN")
                Log.d(TAG, "有网了")
                // Cellular wins over Wi-Fi: a network with both transports reports NETWORK_MOBILE,
                // and a VPN-only or Ethernet network reports NETWORK_NONE even though it became
                // available.
                var state = QINetworkStateChangeListener.QNetworkState.NETWORK_NONE
                if (isCellular) {
                    state = QINetworkStateChangeListener.QNetworkState.NETWORK_MOBILE
                } else if (isWifi) {
                    state = QINetworkStateChangeListener.QNetworkState.NETWORK_WIFI
                }
                mNetworkStateChangeListener?.onNetworkStateChanged(state)
            }
        }

        // Capability changes such as gaining validation are only logged and never reach the
        // listener.
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            Log.d(TAG, "onCapabilitiesChanged，networkCapabilities = $networkCapabilities")
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            Log.d(TAG, "onLost被调用")
            Log.d(TAG, "没网了")
            // No check is made for other remaining networks, so losing any watched network reports
            // no network.
            mNetworkStateChangeListener?.onNetworkStateChanged(QINetworkStateChangeListener.QNetworkState.NETWORK_NONE)
        }
    }

    init {
        // The safe cast leaves the manager null when the context is null, which makes start
        // register nothing.
        mConnectivityManager = mContext?.applicationContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    fun start(listener: QINetworkStateChangeListener) {
        mNetworkStateChangeListener = listener
        // The listener is kept even when nothing can be registered.
        if (mConnectivityManager == null) {
            return
        }
        // The default-network callback exists from API 24; before that every network with
        // internet access is watched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mConnectivityManager?.registerDefaultNetworkCallback(mNetworkCallback)
        } else {
            mConnectivityManager?.registerNetworkCallback(NetworkRequest.Builder().build(), mNetworkCallback)
        }
    }

    fun stop() {
        mConnectivityManager?.unregisterNetworkCallback(mNetworkCallback)
        mConnectivityManager = null
        mContext = null
    }
}
