/*
 * Fans each Tracker call out to a fixed set of trackers, so callers report to several back ends
 * through one object. Every override forwards its arguments unchanged to each tracker in
 * constructor order, with no error handling, so an exception from one tracker ends the loop before
 * the trackers after it. With no trackers, every call does nothing.
 */
package com.ralsario.android.util.tracking

import android.content.Context

import androidx.fragment.app.Fragment

class MultiTracker(vararg trackers: Tracker) : Tracker() {

    /**
     * The trackers are copied into a list once, so the set stays the same for the life of this
     * object.
     */
    private val trackers = trackers.toList()

    override fun init(context: Context) {
        trackers.forEach { it.init(context) }
    }
    
    override fun log(priority: Int, tag: String, message: String) {
        trackers.forEach { tracker ->
            tracker.log(priority, tag, message)
        }
    }
    
    override fun log(priority: Int, tag: String, message: String, t: Throwable?) {
        trackers.forEach { tracker ->
            tracker.log(priority, tag, message, t)
        }
    }
    
    override fun setKey(key: String, value: Any) {
        trackers.forEach { tracker ->
            tracker.setKey(key, value)
        }
    }
    
    override fun logException(t: Throwable) {
        trackers.forEach { tracker ->
            tracker.logException(t)
        }
    }
    
    /**
     * logUser, inherited from Tracker, collects the values once and reaches every tracker through
     * this forwarding.
     */
    override fun logUserProperties(uniqueId: String?, systemAccountId: String?, email: String?, username: String?, roleProxy: String?, accountCategory: String?) {
        trackers.forEach { tracker ->
            tracker.logUserProperties(uniqueId, systemAccountId, email, username, roleProxy, accountCategory)
        }
    }

    override fun setCurrentScreen(fragment: Fragment) {
        trackers.forEach { tracker ->
            tracker.setCurrentScreen(fragment)
        }
    }

    override fun logEvent(name: String, values: Map<String, Any>?) {
        trackers.forEach { tracker ->
            tracker.logEvent(name, values)
        }
    }
    
    override fun recordBenchmark(name: String, millis: Long) {
        trackers.forEach { tracker ->
            tracker.recordBenchmark(name, millis)
        }
    }
}
