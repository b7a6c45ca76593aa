/*
 * Builds a request that matches networks with either Wi-Fi or cellular transport, since several
 * transport types added to one request match any of them.
 */
package com.ralsario.android.services

import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkRequestBuilderWrapperImpl : NetworkRequestBuilderWrapper {
    override fun build(): NetworkRequest {
        return NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
    }
}
