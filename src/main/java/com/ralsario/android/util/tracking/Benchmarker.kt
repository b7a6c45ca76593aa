/*
 * Reports the time between successive calls to the tracker under a name; the first interval starts
 * when the instance is created.
 */
package com.ralsario.android.util.tracking

import com.ralsario.android.injection.util.TrackerInjection

class Benchmarker {

    private var checkpoint = System.currentTimeMillis()

    fun recordBenchmark(name: String): Benchmarker {
        val duration = nextDuration()

        TrackerInjection
            .tracker
            .recordBenchmark(name, duration)

        return this
    }

    /**
     * Synchronized so checkpoint is read and reset together: created at 1000 ms, calls at 1250 and
     * 1400 report 250 and 150.
     */
    @Synchronized
    private fun nextDuration(): Long {
        val last = checkpoint
        checkpoint = System.currentTimeMillis()
        return checkpoint - last
    }
}
