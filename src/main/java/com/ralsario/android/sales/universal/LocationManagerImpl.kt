/*
 * The listener sets drive the platform subscription: the first add starts GPS and network updates
 * on the main looper, and the last remove of either kind stops them. Each fix goes straight to the
 * location listeners. When address listeners exist, the fix also goes to a single background
 * geocoder whose answer is posted back to the main thread. getSingleLocation is built on the
 * standing listeners through a wrapper that removes itself on its first callback.
 */
package com.ralsario.android.sales.universal

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.ralsario.android.util.Log
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors

/**
 * Uses the platform location service: GPS and network updates while anyone listens, the last
 * known fix on request, and Geocoder (off the main thread) for addresses.
 */
class LocationManagerImpl(private val app: Application) : LocationManager, LocationListener {

    private val platform = app.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
    private val mainHandler = Handler(Looper.getMainLooper())
    private val geocodeExecutor = Executors.newSingleThreadExecutor()
    /**
     * Copy-on-write sets let a listener remove itself while forEach is running over the set, as
     * the getSingleLocation wrapper does, without a ConcurrentModificationException.
     */
    private val locationListeners = CopyOnWriteArraySet<LocationManager.OnLocationUpdatedListener>()
    private val addressListeners = CopyOnWriteArraySet<LocationManager.OnLocationAddressUpdatedListener>()
    /**
     * True while this object is registered with the platform. It stops a second add from
     * registering again and lets removal call removeUpdates only once.
     */
    private var updating = false

    override fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * Recomputed on every read, with GPS before network. Providers the device lacks, or that are
     * switched off, are left out.
     */
    private val providers: List<String>
        get() = listOf(android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER)
            .filter { platform.allProviders.contains(it) && platform.isProviderEnabled(it) }

    @SuppressLint("MissingPermission")
    override fun lastLocation(listener: LocationManager.OnLocationUpdatedListener) {
        val last = if (hasLocationPermission()) {
            // The newest of the providers' last fixes wins. For example, a GPS fix with time 1000
            // loses to a network fix with time 2000.
            providers.mapNotNull { platform.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } else null
        // The answer is posted even when this is called on the main thread, so the listener hears
        // back later and never inside this call.
        mainHandler.post { if (last != null) listener.currentLocationFound(last) else listener.failedToGetLocation() }
    }

    override fun getSingleLocation(listener: LocationManager.OnLocationUpdatedListener) {
        // Only the wrapper sits in the set, so the caller cannot remove it by passing its own
        // listener. It leaves the set on its first fix or failure.
        addLocationListener(object : LocationManager.OnLocationUpdatedListener {
            override fun currentLocationFound(currentLocation: Location) {
                removeLocationListener(this)
                listener.currentLocationFound(currentLocation)
            }

            override fun failedToGetLocation() {
                removeLocationListener(this)
                listener.failedToGetLocation()
            }
        })
    }

    override fun addLocationListener(listener: LocationManager.OnLocationUpdatedListener) {
        locationListeners.add(listener)
        startUpdates()
    }

    override fun removeLocationListener(listener: LocationManager.OnLocationUpdatedListener) {
        locationListeners.remove(listener)
        stopUpdatesIfUnused()
    }

    override fun addLocationAddressListener(listener: LocationManager.OnLocationAddressUpdatedListener) {
        addressListeners.add(listener)
        startUpdates()
    }

    override fun removeLocationAddressListener(listener: LocationManager.OnLocationAddressUpdatedListener) {
        addressListeners.remove(listener)
        stopUpdatesIfUnused()
    }

    @SuppressLint("MissingPermission")
    private fun startUpdates() {
        val available = providers
        // Checked on every add, even while updates are running, so a new listener soon hears that
        // permission or providers are gone. The failure goes to all current listeners, not just
        // the new one.
        if (!hasLocationPermission() || available.isEmpty()) {
            mainHandler.post { notifyFailure() }
            return
        }
        if (updating) return
        updating = true
        // A minimum distance of 0 means no distance filter, and the 10-second interval is the only
        // limit requested. This object is the one LocationListener for both providers.
        available.forEach { platform.requestLocationUpdates(it, UPDATE_INTERVAL_MS, 0f, this, Looper.getMainLooper()) }
    }

    private fun stopUpdatesIfUnused() {
        // Updates stop only when both sets are empty, so a lone address listener keeps GPS
        // running.
        if (updating && locationListeners.isEmpty() && addressListeners.isEmpty()) {
            platform.removeUpdates(this)
            updating = false
        }
    }

    private fun notifyFailure() {
        locationListeners.forEach { it.failedToGetLocation() }
        addressListeners.forEach { it.failedToGetLocation() }
    }

    override fun onLocationChanged(location: Location) {
        locationListeners.forEach { it.currentLocationFound(location) }
        // Updates were requested on the main looper, so location listeners are called
        // synchronously there. Geocoding is skipped when no listener wants an address.
        if (addressListeners.isNotEmpty()) lookUpAddress(location)
    }

    private fun lookUpAddress(location: Location) {
        // The single-thread executor runs lookups one at a time, in the order the fixes arrived,
        // and keeps the blocking Geocoder call off the main thread.
        geocodeExecutor.execute {
            // Only the first match is used. A null or empty result, or an IOException, becomes a
            // failure for every address listener.
            val address = try {
                @Suppress("DEPRECATION")
                Geocoder(app).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
            } catch (e: IOException) {
                Log.w(TAG, "Reverse geocoding failed", e)
                null
            }
            mainHandler.post {
                // The set is read when the post runs, so listeners added after the fix also get
                // this address and listeners already removed do not.
                addressListeners.forEach { if (address != null) it.currentAddressFound(address) else it.failedToGetLocation() }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
        // Failure is reported only once no usable provider is left, so losing GPS while network
        // stays on is silent. The platform updates remain requested either way.
        if (providers.isEmpty()) notifyFailure()
    }

    companion object {
        private const val TAG = "LocationManagerImpl"
        private const val UPDATE_INTERVAL_MS = 10_000L
    }
}
