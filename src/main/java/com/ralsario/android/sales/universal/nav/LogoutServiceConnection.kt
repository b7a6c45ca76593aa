/*
 * Once the service is bound, this connection sends a single Cancel request message to it through a
 * Messenger wrapping the returned binder.
 */
package com.ralsario.android.sales.universal.nav

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.Messenger

import com.ralsario.android.services.faraday.FaradayApiService

class LogoutServiceConnection : ServiceConnection {
    override fun onServiceConnected(className: ComponentName,
                                    service: IBinder) {
        val mService = Messenger(service)
        // The message carries only the request code, with no target handler and no payload.
        val msg = Message.obtain(null, FaradayApiService.RequestType.Cancel.serviceValue, null)
        mService.send(msg)
    }

    override fun onServiceDisconnected(arg0: ComponentName) {
    }
}
