/*
 * Increases the shared count of retrieved data points by one on each call.
 */
package com.ralsario.android.services.faraday

import kotlin.jvm.internal.Ref

internal class DataPointCounter(
    private val totalDataPointsRetrieved: Ref.IntRef,
) : () -> Unit {
    override fun invoke() {
        totalDataPointsRetrieved.element++
    }
}
