/*
 * Each read of tracker builds a throwaway holder that injects itself from the current graph and
 * returns the Tracker it received.
 */
package com.ralsario.android.injection.util

import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.util.tracking.Tracker
import javax.inject.Inject

// Exposes the injected Tracker through a static accessor, as WorkTrackerInjection does for the WorkTracker
class TrackerInjection private constructor() {
    @Inject
    lateinit var currentTracker: Tracker

    init {
        // Injection runs in init, so the lateinit field is set before the getter reads it.
        ObjectGraph.getInjector().inject(this)
    }

    companion object {
        @JvmStatic
        val tracker: Tracker
            get() = TrackerInjection().currentTracker
    }
}
