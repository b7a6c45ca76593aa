/*
 * Creates the two lead-files view models from injected repositories. The fragment model gets the
 * sync repository and the bottom model gets the device repository.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFileSyncRepository
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories.LeadFilesAndroidRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LeadFilesViewModelFactory @Inject constructor(
    private val androidRepository: LeadFilesAndroidRepository,
    private val apiRepository: LeadFileSyncRepository
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom also matches when modelClass is a supertype. For example, a request
            // for ViewModel itself takes this first branch.
            modelClass.isAssignableFrom(LeadFilesFragmentViewModel::class.java) -> {
               LeadFilesFragmentViewModel(
                   apiRepository
                ) as T
            }
            modelClass.isAssignableFrom(LeadFilesBottomViewModel::class.java) -> {
                LeadFilesBottomViewModel(
                    androidRepository
                ) as T
            }
            else -> throw IllegalArgumentException()
        }
    }
}
