/*
 * Writes exceptions at error level and benchmarks and events at debug level to logcat under the
 * LoggingTracker tag; the other Tracker hooks are inherited from SimpleTracker.
 */
package com.ralsario.android.util.tracking

import android.util.Log

/** Logs exceptions, benchmarks and events to the Android logs. */
class LoggingTracker : SimpleTracker() {
    override fun logException(t: Throwable) {
        Log.e(TAG, "logging caught exception", t)
    }
    
    override fun recordBenchmark(name: String, millis: Long) {
        Log.d(TAG, "recordBenchmark=$name millis=$millis thread=${Thread.currentThread().name}")
    }

    override fun logEvent(name: String, values: Map<String, Any>?) {
        Log.d(TAG, "event=$name values=$values")
    }
    
    companion object {
        private const val TAG = "LoggingTracker"
    }
}
