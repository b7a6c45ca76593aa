/*
 * Closes streams and other Closeables without making callers handle IOException.
 */
package com.ralsario.android.util

import java.io.Closeable
import java.io.IOException

object CloseableUtils {

    /** Closes quietly: a null closeable is skipped and a failure to close is only logged. */
    @JvmStatic
    fun close(closeable: Closeable?) {
        try {
            // Only IOException is caught; any other exception from close still propagates.
            closeable?.close()
        } catch (e: IOException) {
            Log.exception(e)
        }
    }
}
