/*
 * Keeps a lead's file list and exposes it to the screen through LiveData. fetchLeadFiles
 * subscribes to the repository's stream, and addNewLeadFile adds a file synchronously through the
 * repository and appends it. Each assignment to leadFiles republishes the list as Success through
 * its setter, while removeItem changes the list in place and publishes nothing. Subscriptions are
 * collected in a CompositeDisposable that onCleared disposes.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadFile
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFileSyncRepository
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService
import com.ralsario.android.util.ResponseError
import com.ralsario.android.util.ResponseItem
import com.ralsario.android.util.Success
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlin.LazyThreadSafetyMode
import kotlin.Triple

class LeadFilesFragmentViewModel(
    private val leadApiRepositoryImpl: LeadFileSyncRepository,
    private val application: Application = Application.getInstance()
) : ViewModel() {

    private val disposables = CompositeDisposable()

    val leadFilesList = MutableLiveData<ResponseItem<List<LeadFile>>>()
    val addedLeadFile = MutableLiveData<ResponseItem<LeadFile>>()
    val isEditable = MutableLiveData(false)
    val leadFileUpdatedLiveData = MutableLiveData<Int>()
    /**
     * Only replacing the whole list triggers this setter. Calling add or remove on the current
     * list skips it.
     */
    var leadFiles: MutableList<LeadFile> = mutableListOf()
        set(value) {
            field = value
            leadFilesList.value = Success(field)
        }

    val emptyStateText: MutableLiveData<String?> = MutableLiveData(application.getString(R.string.lead_no_files))

    /**
     * The value is created on first access without any locking, so it relies on being read from
     * one thread.
     */
    val isShowingLeadFiles: MutableLiveData<Boolean> by lazy(LazyThreadSafetyMode.NONE) {
            MutableLiveData(false)
    }

    fun fetchLeadFiles(lead: Lead) {
        disposables.add(leadApiRepositoryImpl.fetchLeadFiles(lead)
            .subscribe({ it ->
                if (it.isNotEmpty()) {
                    this.leadFiles = it.toMutableList()
                    isShowingLeadFiles.value = true
                }
            }, {
                isShowingLeadFiles.value = false
                leadFilesList.value = ResponseError(it)
            }))
    }

    fun addNewLeadFile(lead: Lead, fileMetadata: Triple<String, String, String>
                       , action: Runnable = Runnable { LeadSyncService.requestSync()}
    ) {
        val (fileName, fileType, fileTypeHeader) = fileMetadata
        // Prefer the header mime type when one is present
        val mimeTypeHeader = if (fileTypeHeader.isNotBlank()) fileTypeHeader else fileType

        try {
            val addedFile= this.leadApiRepositoryImpl.addLeadFile(
                lead,
                fileName,
                mimeTypeHeader, action)
            isShowingLeadFiles.value = true
            // A new list is built so that the setter fires. For example, two existing files plus
            // the added one give three files, published as Success.
            this.leadFiles = (this.leadFiles + addedFile).toMutableList()
        } catch (e: Exception) {
            // A failed add reports an error only when there is no list already on screen to keep
            // showing.
            if(this.leadFiles.isEmpty()){
                leadFilesList.value = ResponseError(e)
            }
        }
    }

    fun removeItem(leadFile: LeadFile) {
        this.leadFiles.remove(leadFile)
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
