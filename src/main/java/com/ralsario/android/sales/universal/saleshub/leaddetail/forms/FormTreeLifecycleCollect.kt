/*
 * Runs form-tree collection only while the owner is at least STARTED, so loadForm is not called in
 * the background.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

import com.ralsario.android.sales.universal.features.forms.FormTree

import kotlinx.coroutines.flow.Flow

class FormTreeLifecycleCollect(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<FormTree>,
    private val fragment: LeadFormFragment
) {

    /**
     * Each return to STARTED starts a new FormTreeCollectJob and collects the flow again from the
     * start, so loadForm may receive a tree it already loaded.
     */
    suspend fun invokeSuspend() {
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FormTreeCollectJob(flow, fragment).invokeSuspend()
        }
    }
}
