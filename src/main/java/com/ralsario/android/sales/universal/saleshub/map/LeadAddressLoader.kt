/*
 * Suspending call that returns the wrapped lead's address, read at call time.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.model.Lead

class LeadAddressLoader(
    private val lead: Lead
) {
    suspend operator fun invoke() = lead.address
}
