/*
 * Loads one sync event from the repository on an IO coroutine as soon as the view model is made,
 * and publishes it through read-only LiveData. Observers get nothing until that load finishes.
 */
package com.ralsario.android.sales.universal.features.lumberjack.logviewer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackRepository
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEvent
import com.ralsario.android.sales.universal.features.lumberjack.SyncType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LumberjackLogViewerViewModel(val syncType: SyncType, val event: String) : ViewModel() {

    private val mutableSyncEvent = MutableLiveData<LumberjackSyncEvent>()
    val syncEvent: LiveData<LumberjackSyncEvent> = mutableSyncEvent

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed because this runs off the main thread, where setValue is not
            // allowed.
            mutableSyncEvent.postValue(LumberjackRepository.syncEvent(syncType, event))
        }
    }
}
