package com.ralsario.android.services.faraday

import kotlin.jvm.internal.Ref

internal class RequestCountUpdater(
    private val totalRequestsMade: Ref.IntRef,
) : (Int) -> Unit {
    /**
     * The IntRef is shared, so every page request updates one total.
     */
    override fun invoke(amount: Int) {
        // Int.MAX_VALUE replaces the running total instead of being added to it
        totalRequestsMade.element = if (amount == Int.MAX_VALUE) amount else amount + totalRequestsMade.element
    }
}
