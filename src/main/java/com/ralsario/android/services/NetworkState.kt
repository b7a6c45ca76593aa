/*
 * The two connectivity states posted by the network monitor LiveData.
 */
package com.ralsario.android.services

enum class NetworkState {
    CONNECTED,
    DISCONNECTED
}
