/*
 * Builds SchedulerFragmentViewModel instances for a saved-state registry owner. Each one gets both
 * injected scheduler repositories, the network monitor and a SavedStateHandle. The base
 * AbstractSavedStateViewModelFactory creates that handle, seeded from defaultArgs, and passes it
 * to create, so state the view model writes there is restored through registryOwner after the
 * process is recreated.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels

import android.os.Bundle

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.OnschedResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerRequest
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.apiservice.SchedulerResponse
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.SchedulerRepository
import com.ralsario.android.services.NetworkMonitorLiveData

import javax.inject.Inject

/**
 * The cast to T in create cannot be checked at runtime because of type erasure; the guard before
 * it makes the cast hold.
 */
@Suppress("UNCHECKED_CAST")
class SchedulerVMFactory @Inject constructor(
        private val pestrouteSchedulerRepository: SchedulerRepository<SchedulerRequest, SchedulerResponse>,
        private val onschedSchedulerRepository: SchedulerRepository<OnschedRequest, OnschedResponse>,
        private val registryOwner: SavedStateRegistryOwner,
        private val networkStateMonitor: NetworkMonitorLiveData,
        private val defaultArgs: Bundle? = null
) : AbstractSavedStateViewModelFactory(registryOwner, defaultArgs) {

    override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
    ): T {
        // This passes for SchedulerFragmentViewModel and for any supertype of it, such as
        // ViewModel. Any other class, including an unrelated view model, gets an
        // IllegalArgumentException.
        if (!modelClass.isAssignableFrom(SchedulerFragmentViewModel::class.java)) {
            throw IllegalArgumentException("ViewModel can't be created with this factory")
        }
        return SchedulerFragmentViewModel(
                pestrouteSchedulerRepository,
                onschedSchedulerRepository,
                networkStateMonitor,
                handle
        ) as T
    }
}
