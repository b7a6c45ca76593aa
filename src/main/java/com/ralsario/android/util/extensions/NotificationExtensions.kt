/*
 * Builds a high-importance notification channel with lights on and a fixed vibration pattern; the
 * caller still has to register it.
 */
package com.ralsario.android.util.extensions

import android.app.NotificationChannel
import android.app.NotificationManager

fun createNotificationChannel(channelId: String, channelName: String): NotificationChannel {
    val importance = NotificationManager.IMPORTANCE_HIGH
    return NotificationChannel(channelId, channelName, importance).apply {
        enableLights(true)
        // Values alternate between off and on durations, in milliseconds.
        vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
    }
}
