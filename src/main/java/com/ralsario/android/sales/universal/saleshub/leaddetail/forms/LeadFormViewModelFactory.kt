/*
 * Supplies LeadFormViewModel instances bound to one formDataDbId for a ViewModelProvider; any
 * other requested class fails.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the form screen's view model for one stored FormData row.
 */
class LeadFormViewModelFactory(private val formDataDbId: Long) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts ViewModel itself as the requested class; any other class
        // throws IllegalArgumentException.
        require(modelClass.isAssignableFrom(LeadFormViewModel::class.java)) { "Unknown view model $modelClass" }
        return LeadFormViewModel(formDataDbId) as T
    }
}
