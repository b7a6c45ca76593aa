/*
 * Holds the chosen sync type and the summaries loaded for it, exposing them read-only as LiveData.
 * Setting a different type clears the list at once and starts a background load.
 */
package com.ralsario.android.sales.universal.features.lumberjack.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackRepository
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEventSummary
import com.ralsario.android.sales.universal.features.lumberjack.SyncType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LumberjackEventsViewModel : ViewModel() {

    val syncEventSummaries: LiveData<List<LumberjackSyncEventSummary>>
        get() = mutableSyncEventSummaries

    var syncType: SyncType? = null
        set(value) {
            val originalSyncType = field
            field = value
            // Assigning the same type again is ignored, so it neither clears nor reloads.
            if (originalSyncType != value) {
                mutableSyncEventSummaries.value = emptyList()
                loadSyncEventSummaries()
            }
        }

    private val mutableSyncEventSummaries = MutableLiveData<List<LumberjackSyncEventSummary>>()

    fun loadSyncEventSummaries() {
        // Reads the repository on the IO dispatcher and posts the result, since setting a LiveData
        // value directly is main-thread only; a null type posts an empty list.
        viewModelScope.launch(Dispatchers.IO) {
            mutableSyncEventSummaries.postValue(
                syncType?.let(LumberjackRepository::syncEventSummaries) ?: emptyList()
            )
        }
    }
}
