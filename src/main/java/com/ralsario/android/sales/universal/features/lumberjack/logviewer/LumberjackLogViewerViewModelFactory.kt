/*
 * Builds the log viewer view model with the given sync type and event, because that view model has
 * no constructor without arguments for the default factory to call.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ralsario.android.sales.universal.features.lumberjack.SyncType

class LumberjackLogViewerViewModelFactory(private val syncType: SyncType, private val event: String) :
    ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only an exact class match passes, so any other view model class is rejected.
        if (modelClass != LumberjackLogViewerViewModel::class.java) {
            throw IllegalArgumentException("This factory only creates LumberjackLogViewerViewModel")
        }
        // safe to cast because the class has been checked
        return LumberjackLogViewerViewModel(syncType, event) as T
    }
}
