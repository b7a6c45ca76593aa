/*
 * Collects the banner flow into a BannerFlowCollector bound to the fragment, suspending until the
 * flow completes or the calling coroutine is cancelled.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import kotlinx.coroutines.flow.Flow

class BannerCollectJob(
    private val flow: Flow<BannerResult?>,
    private val fragment: LeadFormFragment
) {

    suspend fun invokeSuspend() {
        flow.collect(BannerFlowCollector(fragment))
    }
}
