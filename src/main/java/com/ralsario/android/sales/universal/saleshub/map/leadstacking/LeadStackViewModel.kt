/*
 * Holds the current list of leads in LiveData, so observers receive each update.
 */
package com.ralsario.android.sales.universal.saleshub.map.leadstacking

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsario.android.sales.universal.model.Lead

class LeadStackViewModel : ViewModel() {
    val leads = MutableLiveData<List<Lead>>()
}
