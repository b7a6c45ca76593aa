/*
 * Exposes network availability as LiveData of NetworkState while it has active observers. onActive
 * registers a callback for the Wi-Fi or cellular networks described by the injected request
 * wrapper, and onInactive unregisters it. Loss or unavailability posts DISCONNECTED. Availability
 * posts CONNECTED only after a loss has been seen, so nothing is posted for the initial
 * connection. isConnected is a separate synchronous check made through the connection utility
 * wrapper and does not read the LiveData value.
 */
package com.ralsario.android.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.util.ConnectionUtilityWrapper
import com.ralsario.android.util.ConnectionUtilityWrapperImpl

open class NetworkMonitorLiveData(
    private val app: Application,
    private val connectivityManager: ConnectivityManager =
        app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager,
    private val networkRequestBuilderWrapper: NetworkRequestBuilderWrapper = NetworkRequestBuilderWrapperImpl(),
    private val connectionUtilityWrapper: ConnectionUtilityWrapper = ConnectionUtilityWrapperImpl()

) : LiveData<NetworkState>() {

    fun isConnected(): Boolean {
        return connectionUtilityWrapper.isConnected(app.applicationContext)
    }

    /**
     * Set by the first loss or unavailability and never reset, so every later onAvailable posts
     * CONNECTED.
     */
    private var hasNetworkChanged = false

    private fun networkStateBuilder(): NetworkRequest {
        return networkRequestBuilderWrapper.build()
    }

    private val networkStateObject = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            if (hasNetworkChanged) postValue(NetworkState.CONNECTED)
        }

        override fun onUnavailable() {
            super.onUnavailable()
            hasNetworkChanged = true
            postValue(NetworkState.DISCONNECTED)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            hasNetworkChanged = true
            postValue(NetworkState.DISCONNECTED)
        }
    }

    override fun onActive() {
        super.onActive()

        connectivityManager.registerNetworkCallback(networkStateBuilder(), networkStateObject)
    }

    override fun onInactive() {
        super.onInactive()
        connectivityManager.unregisterNetworkCallback(networkStateObject)
    }
}
