/*
 * Answers two network questions from Android system services: whether the Wi-Fi radio is switched
 * on, and whether the active network is connected.
 */
package com.ralsario.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ralsario.android.sales.universal.Application;

public final class ConnectionUtils {

    private ConnectionUtils() {}

    public static boolean isWifiEnabled() {
        // Reads the service through the application instance, and it reports only the radio's
        // on/off setting, not whether Wi-Fi is connected.
        WifiManager wifiManager = (WifiManager) Application.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /** No active network counts as not connected. */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
