/*
 * Singleton factory that builds a LeadListFragmentViewModel from the injected preference manager
 * and lead filters repository, whatever class is requested.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ralsario.android.sales.universal.saleshub.RalsaRioPreferenceManager
import com.ralsario.android.sales.universal.saleshub.list.repositories.LeadsFiltersRepository

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LeadListViewModelFactory @Inject constructor(
	private val prefManager: RalsaRioPreferenceManager,
	private val leadFiltersRepo: LeadsFiltersRepository
) : ViewModelProvider.NewInstanceFactory() {

	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		// The cast is unchecked, so a request for any other ViewModel class still gets this type
		// back and fails only where the caller uses it as that class.
		return LeadListFragmentViewModel(prefManager, leadFiltersRepo) as T
	}
}
