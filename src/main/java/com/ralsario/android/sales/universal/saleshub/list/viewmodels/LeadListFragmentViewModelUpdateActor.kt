/*
 * Stores the given sorted set as the view model's displayed leads without copying it.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import com.ralsario.android.sales.universal.model.Lead

internal fun LeadListFragmentViewModel.setDisplayedLeadsList(sortedList: LinkedHashSet<Lead>) {
	_displayedLeadsList = sortedList
}
