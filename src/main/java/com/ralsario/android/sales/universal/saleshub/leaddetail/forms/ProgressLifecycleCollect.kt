/*
 * Runs progress collection only while the owner is at least STARTED, giving each new
 * ProgressCollectJob the same binding and fragment.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.ralsario.android.sales.universal.databinding.FragmentLeadFormBinding

import kotlinx.coroutines.flow.Flow

class ProgressLifecycleCollect(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<Boolean>,
    private val binding: FragmentLeadFormBinding,
    private val fragment: LeadFormFragment
) {

    /**
     * Suspends until the lifecycle is destroyed; collection is cancelled when the owner drops
     * below STARTED and starts again from the beginning of the flow when STARTED is reached again.
     */
    suspend fun invokeSuspend() {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ProgressCollectJob(flow, binding, fragment).invokeSuspend()
        }
    }
}
