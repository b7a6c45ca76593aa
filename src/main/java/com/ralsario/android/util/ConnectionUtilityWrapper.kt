/*
 * Declares checks for whether Wi-Fi is enabled and whether the device is connected.
 */
package com.ralsario.android.util

import android.content.Context

interface ConnectionUtilityWrapper {
    fun isWifiEnabled(): Boolean
    fun isConnected(context: Context): Boolean
}
