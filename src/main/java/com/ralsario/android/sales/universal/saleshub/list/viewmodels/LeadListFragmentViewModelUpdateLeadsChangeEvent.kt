/*
 * Applies added, updated and deleted lead sets to the view model, skipping any empty set;
 * deletions also remove those leads from the owned and shared collections.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import com.ralsario.android.sales.universal.model.Lead

internal suspend fun LeadListFragmentViewModel.updateLeadsChangeEvent(
	addedLeads: Set<Lead>,
	updatedLeads: Set<Lead>,
	deletedLeads: Set<Lead>,
) {
	if (addedLeads.isNotEmpty()) {
		filterAndAddItems(addedLeads, true)
	}
	if (updatedLeads.isNotEmpty()) {
		filterAndAddItems(updatedLeads, false)
	}
	if (deletedLeads.isNotEmpty()) {
		_displayedLeadsList.removeAll(deletedLeads)
		ownedLeads.removeAll(deletedLeads)
		sharedLeads.removeAll(deletedLeads)
		// After the in-place removals, the field is given a new set instance that keeps the same
		// order.
		_displayedLeadsList = LinkedHashSet(_displayedLeadsList)
	}
}
