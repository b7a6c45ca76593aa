/*
 * Exposes a position and a tutorial choice as properties delegated to the saved state handle,
 * passing 0 and MAP to the delegate.
 */
package com.ralsario.android.sales.universal.freemium.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.ralsario.android.sales.universal.freemium.utils.Tutorials
import com.ralsario.android.util.extensions.property

class TutorialFragmentViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    var currentPosition by savedStateHandle.property(0)
    var tutorial by savedStateHandle.property(Tutorials.MAP)
}
