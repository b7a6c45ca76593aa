/*
 * Ties banner collection to the lifecycle: repeatOnLifecycle starts a fresh BannerCollectJob each
 * time the owner reaches STARTED and cancels it when the owner drops below STARTED.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.flow.Flow

class BannerLifecycleCollect(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<BannerResult?>,
    private val fragment: LeadFormFragment
) {

    /**
     * Returns only once the lifecycle is destroyed or the calling coroutine is cancelled.
     */
    suspend fun invokeSuspend() {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            BannerCollectJob(flow, fragment).invokeSuspend()
        }
    }
}
