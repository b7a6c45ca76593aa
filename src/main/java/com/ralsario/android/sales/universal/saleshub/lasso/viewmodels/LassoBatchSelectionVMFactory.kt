/*
 * Saved-state ViewModel factory that builds LassoBatchChangeViewModel from the injected repository
 * and the SavedStateHandle that AbstractSavedStateViewModelFactory restores under registryOwner,
 * with defaultArgs as starting values.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.viewmodels

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.ralsario.android.sales.universal.saleshub.lasso.repository.LassoBatchChangeRepository
import javax.inject.Inject

class LassoBatchSelectionVMFactory @Inject constructor(
    private val repository: LassoBatchChangeRepository,
    private val registryOwner: SavedStateRegistryOwner,
    private val defaultArgs: Bundle? = null,
): AbstractSavedStateViewModelFactory(registryOwner, defaultArgs) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Accepts any requested class that LassoBatchChangeViewModel can be assigned to; every
        // other request throws, so this factory serves only that view model.
        return if (modelClass.isAssignableFrom(LassoBatchChangeViewModel::class.java)) {
            LassoBatchChangeViewModel(
                repository,
                handle,
            ) as T
        } else {
            throw IllegalArgumentException("ViewModel can't be created with this factory")
        }
    }
}
