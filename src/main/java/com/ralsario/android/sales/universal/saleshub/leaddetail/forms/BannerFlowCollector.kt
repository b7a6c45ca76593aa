/*
 * Maps each banner emission onto the fragment: a null value hides the status banner, and any
 * non-null value is passed to showStatusBanner.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import kotlinx.coroutines.flow.FlowCollector

class BannerFlowCollector(
    private val fragment: LeadFormFragment
) : FlowCollector<BannerResult?> {

        override suspend fun emit(value: BannerResult?) {
            if (value == null) fragment.hideStatusBanner() else fragment.showStatusBanner(value)
        }
}
