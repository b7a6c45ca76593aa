/*
 * Exposes the app's version name as a single read-only string.
 */
package com.ralsario.android.sales.universal.shared

internal object BuildKonfig {
    public val VERSION_NAME: kotlin.String = "5.10"
}
