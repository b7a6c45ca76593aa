/*
 * Tracks whether the device has a connected active network by reading ConnectivityManager once at
 * construction and again on every connectivity-change broadcast. Each reading is pushed into a
 * BehaviorSubject. isConnected reads the subject's latest value, while connectionObservable
 * streams the readings with consecutive repeats dropped. The broadcast receiver stays registered
 * on the application from construction until unregisterReceiver is called.
 */
package com.ralsario.android.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.ralsario.android.sales.universal.Application
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class InternetConnectivityServiceImpl(private val app: Application) : InternetConnectivityService {

    private val connectionStatusSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    private val connectivityReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateStatus(context)
        }
    }

    /**
     * The first reading is taken before registering, so the subject already holds a value for any
     * subscriber.
     */
    init {
        updateStatus(app)
        registerReceiver(app)
    }

    override fun isConnected(): Boolean {
        return connectionStatusSubject.value ?: false
    }

    private fun updateStatus(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
        // No active network counts as disconnected.
        val isConnected = activeNetwork?.isConnected ?: false

        connectionStatusSubject.onNext(isConnected)
    }

    private fun registerReceiver(context: Context) {
        context.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun unregisterReceiver() {
        app.unregisterReceiver(connectivityReceiver)
    }

    override
    fun connectionObservable(): Observable<Boolean> =
        connectionStatusSubject.distinctUntilChanged()

}
