/*
 * Registers and unregisters broadcast receivers without the caller supplying a Context.
 */
package com.ralsario.android.util

import android.content.BroadcastReceiver
import android.content.IntentFilter

interface BroadcastRegistration {
    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter)
    fun unregisterReceiver(receiver: BroadcastReceiver)
}
