/*
 * Adds each reported amount to a shared pin counter, which AddressPageFetch reads afterwards.
 */
package com.ralsario.android.services.faraday

import kotlin.jvm.internal.Ref

internal class NewPinsCounter(
    private val newlyGeneratedPins: Ref.IntRef,
) : (Int) -> Unit {
    override fun invoke(amount: Int) {
        newlyGeneratedPins.element += amount
    }
}
