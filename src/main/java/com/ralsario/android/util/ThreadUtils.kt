/*
 * Runs a lambda on the Android main thread: directly when already on it, otherwise posted to the
 * main Looper or run while the caller blocks.
 */
package com.ralsario.android.util

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 *
 * ThreadUtils - Thread utility methods
 *
 */

object ThreadUtils {
    @JvmStatic fun isMainThread(): Boolean =
        Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic fun runOnMain(runnable: () -> Unit) {
        if (isMainThread()) {
            runnable()
        } else {
            // Returns before the lambda runs; it executes later from the main thread's message
            // queue.
            Handler(Looper.getMainLooper()).post { runnable() }
        }
    }

    @JvmStatic fun blockingRunOnMain(runnable: () -> Unit) {
        if (isMainThread()) {
            runnable()
        } else {
            try {
                // The calling background thread waits here until the main thread has finished the
                // lambda.
                runBlocking(Dispatchers.Main.immediate) {
                    runnable()  // run in main thread instantly.
                }
            } catch (e: InterruptedException) {
                // Restore the interrupted status of the calling thread.
                Thread.currentThread().interrupt()
            }
        }
    }
}
