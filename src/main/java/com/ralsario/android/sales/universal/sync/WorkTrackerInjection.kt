/*
 * Each read of `workTracker` constructs a new instance, which injects itself from the object graph
 * in its initializer, and then returns the injected value; the private constructor leaves that
 * accessor as the only way to create one.
 */
package com.ralsario.android.sales.universal.sync

import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.services.WorkTracker
import javax.inject.Inject

// Exposes the injected WorkTracker through a static accessor for Java callers
class WorkTrackerInjection private constructor() {
    @Inject
    lateinit var currentWorkTracker: WorkTracker

    init {
        ObjectGraph.getInjector().inject(this)
    }

    companion object {
        @JvmStatic
        val workTracker: WorkTracker
            get() {
                val injectorInstance = WorkTrackerInjection()
                return injectorInstance.currentWorkTracker
            }
    }
}
