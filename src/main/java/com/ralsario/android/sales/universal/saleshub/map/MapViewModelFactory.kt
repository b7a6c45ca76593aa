/*
 * Builds MapViewModel through the saved-state factory, so each instance gets a SavedStateHandle
 * bound to the owner together with the shared view model and preferences given here.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.app.Application
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

class MapViewModelFactory(
    private val application: Application,
    owner: SavedStateRegistryOwner,
    private val sharedViewModel: MapSharedViewModel,
    private val mapSharedPreferences: MapSharedPreferences,
) : AbstractSavedStateViewModelFactory(owner, null) {

    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        // key and modelClass are not consulted, and the cast assumes a MapViewModel was requested.
        return MapViewModel(application, handle, sharedViewModel, mapSharedPreferences) as T
    }
}
