/*
 * Builds view models whose SavedStateHandle is tied to registryOwner's saved state and optional
 * defaultArgs, passing in the freemium login repository and network monitor. It supports only
 * LoginViewModel or a supertype of it, and any other requested class throws.
 */
package com.ralsario.android.sales.universal.freemium.viewmodels

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.ralsario.android.sales.universal.freemium.repositories.FreemiumLoginRepository
import com.ralsario.android.services.NetworkMonitorLiveData
import javax.inject.Inject

class FreemiumVMFactory @Inject constructor(
        private val freemiumRepo: FreemiumLoginRepository,
        private val registryOwner: SavedStateRegistryOwner,
        private val networkStateMonitor: NetworkMonitorLiveData,
        private val defaultArgs: Bundle? = null
) : AbstractSavedStateViewModelFactory(registryOwner, defaultArgs) {

    override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
    ): T {

        // isAssignableFrom also accepts supertypes such as ViewModel itself, so returning a
        // LoginViewModel as T is valid in every accepted case.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(freemiumRepo, handle, networkStateMonitor) as T
        }
        throw IllegalArgumentException("ViewModel can't be created with this factory")
    }
}
