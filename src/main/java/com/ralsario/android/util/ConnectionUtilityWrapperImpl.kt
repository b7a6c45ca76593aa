/*
 * Forwards each check unchanged to the matching ConnectionUtils method, passing the context
 * through only for isConnected.
 */
package com.ralsario.android.util

import android.content.Context

class ConnectionUtilityWrapperImpl : ConnectionUtilityWrapper {

    override fun isWifiEnabled(): Boolean {
        return ConnectionUtils.isWifiEnabled()
    }

    override fun isConnected(context: Context): Boolean {
        return ConnectionUtils.isConnected(context)
    }
}
