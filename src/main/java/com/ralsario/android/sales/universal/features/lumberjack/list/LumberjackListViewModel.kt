/*
 * Holds the sync summaries, starting with the repository's empty ones. Real summaries are loaded
 * on the IO dispatcher when the view model is created and again on each loadSyncSummaries call.
 */
package com.ralsario.android.sales.universal.features.lumberjack.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackRepository
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LumberjackListViewModel : ViewModel() {

    /**
     * Seeded with a value, so an observer receives a list as soon as it attaches.
     */
    private val mutableSyncSummaries = MutableLiveData(LumberjackRepository.emptySyncSummaries())
    val syncSummaries: LiveData<List<LumberjackSyncSummary>>
        get() = mutableSyncSummaries

    init {
        loadSyncSummaries()
    }

    fun loadSyncSummaries() {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed off the main thread. If two loads post before the main thread
            // delivers, only the later list is delivered.
            mutableSyncSummaries.postValue(LumberjackRepository.syncSummaries())
        }
    }
}
