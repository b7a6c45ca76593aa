/*
 * Empty implementation of every Tracker hook. A concrete tracker overrides only the calls its
 * backend handles and inherits no-ops for the rest, e.g. overriding logEvent and setCurrentScreen
 * alone.
 */
package com.ralsario.android.util.tracking

import android.content.Context
import androidx.fragment.app.Fragment

/** A [Tracker] that does nothing; subclasses override only what they report. */
abstract class SimpleTracker : Tracker() {

    override fun init(context: Context) {}

    override fun log(priority: Int, tag: String, message: String) {}

    override fun log(priority: Int, tag: String, message: String, t: Throwable?) {}

    override fun setKey(key: String, value: Any) {}

    override fun logException(t: Throwable) {}

    /**
     * All six profile fields may be null and are ignored here; an overriding tracker decides how
     * to treat missing values.
     */
    override fun logUserProperties(uniqueId: String?, systemAccountId: String?, email: String?, username: String?, roleProxy: String?, accountCategory: String?) {}

    override fun setCurrentScreen(fragment: Fragment) {}

    override fun logEvent(name: String, values: Map<String, Any>?) {}

    override fun recordBenchmark(name: String, millis: Long) {}
}
