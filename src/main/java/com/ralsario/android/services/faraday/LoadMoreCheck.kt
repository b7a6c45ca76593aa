/*
 * Exposes canLoadMore as a no-argument check that reads both shared counters at call time, so it
 * sees every update made after construction.
 */
package com.ralsario.android.services.faraday

import kotlin.jvm.internal.Ref

internal class LoadMoreCheck(
    private val canLoadMore: (Int, Int) -> Boolean,
    private val totalDataPointsRetrieved: Ref.IntRef,
    private val totalRequestsMade: Ref.IntRef,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return canLoadMore(totalDataPointsRetrieved.element, totalRequestsMade.element)
    }
}
