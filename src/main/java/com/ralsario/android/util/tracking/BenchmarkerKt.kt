/*
 * Top-level helpers that time one block and report its wall-clock duration in milliseconds to the
 * tracker, returning the block's result.
 */
@file:JvmName("BenchmarkerKt")

package com.ralsario.android.util.tracking

import com.ralsario.android.injection.util.TrackerInjection

inline fun <T> benchmark(name: String, func: () -> T): T {
    val start = System.currentTimeMillis()
    // If func throws, the exception propagates and nothing is recorded.
    val result = func()
    TrackerInjection
        .tracker
        .recordBenchmark(name, System.currentTimeMillis() - start)
    return result
}

inline fun <T> benchmarkFailures(name: String, func: () -> T): T {
    val start = System.currentTimeMillis()
    return try {
        func()
    } finally {
        TrackerInjection
            .tracker
            .recordBenchmark(name, System.currentTimeMillis() - start)
    }
}
