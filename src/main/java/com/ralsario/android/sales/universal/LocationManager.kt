/*
 * Callers choose between one-shot reads (lastLocation, getSingleLocation) and standing listeners
 * for fixes or addresses. Every standing listener must be removed again, or updates keep running.
 */
package com.ralsario.android.sales.universal

import android.location.Address
import android.location.Location

/** The device position (and its street address) for screens and syncs that need it. */
interface LocationManager {

    /**
     * failedToGetLocation is shared by both listener kinds and covers missing permission and no
     * enabled provider.
     */
    interface OnLocationUpdatedListener {
        fun currentLocationFound(currentLocation: Location)
        fun failedToGetLocation()
    }

    interface OnLocationAddressUpdatedListener {
        fun currentAddressFound(address: Address)
        fun failedToGetLocation()
    }

    /**
     * In LocationManagerImpl this is true when either fine or coarse location is granted.
     */
    fun hasLocationPermission(): Boolean

    /** Reports the last known fix once, or failure when there is none. */
    fun lastLocation(listener: OnLocationUpdatedListener)

    /** Reports the next fix once. */
    fun getSingleLocation(listener: OnLocationUpdatedListener)

    /** Each listener hears every fix until it is removed. */
    fun addLocationListener(listener: OnLocationUpdatedListener)
    /**
     * Removing a listener that was never added does nothing.
     */
    fun removeLocationListener(listener: OnLocationUpdatedListener)

    /** Each listener hears the address of every fix until it is removed. */
    fun addLocationAddressListener(listener: OnLocationAddressUpdatedListener)
    fun removeLocationAddressListener(listener: OnLocationAddressUpdatedListener)
}
