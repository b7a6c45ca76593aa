/*
 * Sends registrations to the application context from Application.getInstance(), so they are not
 * tied to any single screen's Context.
 */
package com.ralsario.android.util

import android.content.BroadcastReceiver
import android.content.IntentFilter

import com.ralsario.android.sales.universal.Application

class BroadcastRegistrationImpl : BroadcastRegistration {

    override fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        Application.getInstance()
            .applicationContext
            .registerReceiver(receiver, filter)
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered, so this call
     * must pair with registerReceiver.
     */
    override fun unregisterReceiver(receiver: BroadcastReceiver) {
        Application.getInstance()
            .applicationContext
            .unregisterReceiver(receiver)
    }

}
