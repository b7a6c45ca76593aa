/*
 * Loads a lead's status records away from the main thread and publishes them to observers through
 * LiveData. Each fetch runs in the view model's own scope on the main dispatcher, reads the
 * records on the IO dispatcher, and assigns the result to a backing field whose setter pushes it
 * to the LiveData.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadStatusRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LeadHistoryViewModel : ViewModel(), CoroutineScope {

    /**
     * Being a supervisor, a failure in one fetch does not cancel other fetches still running.
     */
    private val viewModelJob = SupervisorJob()

    /**
     * The setter runs on the main dispatcher, where setting the LiveData value directly is
     * allowed.
     */
    private var _statusRecords = listOf<LeadStatusRecord>()
        set(value) {
            field = value
            statusRecords.value = value
        }

    private val statusRecords = MutableLiveData<List<LeadStatusRecord>>()

    fun getStatusRecords() = statusRecords

    fun fetchStatusRecords(lead: Lead) {
        launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    lead.statusRecords
                }
            }
                .onSuccess { _statusRecords = it }
                .onFailure { _statusRecords = emptyList() }
        }
    }

    override val coroutineContext: CoroutineContext
        get() = viewModelJob + Dispatchers.Main.immediate

    override fun onCleared() {
        // Only the children are cancelled, so the job itself stays active.
        viewModelJob.cancelChildren()
    }
}
