/*
 * Loads the images on the device on the IO dispatcher and publishes them to imageFilesList as
 * either Success or ResponseError. The view model is its own coroutine scope, built from a
 * SupervisorJob and Main.immediate. Launches therefore start on the main thread, and onCleared
 * cancels them.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFilesAndroidRepository
import com.ralsario.android.util.ResponseError
import com.ralsario.android.util.ResponseItem
import com.ralsario.android.util.Success
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LeadFilesBottomViewModel(
    private val androidRepository: LeadFilesAndroidRepository
): ViewModel(), CoroutineScope {
    /**
     * A supervisor job keeps one failed child from cancelling the others. Cancelling it in
     * onCleared stops any load still in progress.
     */
    private val job: CompletableJob = SupervisorJob()
    val imageFilesList = MutableLiveData<ResponseItem<List<Uri>>>()

    override fun onCleared() {
        job.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main.immediate

    fun getUserDeviceImages() {
        launch {
            // Device images are loaded off the main thread
            // An exception from the repository comes back through withContext and is published as
            // ResponseError.
            runCatching {
                withContext(Dispatchers.IO) {
                    androidRepository.getUserDeviceImages()
                }
            }
                .onSuccess {
                    // Setting value directly, rather than calling postValue, works here because
                    // withContext hands control back to the Main dispatcher before this block
                    // runs.
                    imageFilesList.value = Success(it)
                }
                .onFailure {
                    imageFilesList.value = ResponseError(it)
                }
        }
    }

}
