/*
 * Sets the search-loading flag, then replaces the owned or shared leads inside the view model's
 * displayed list with the new items.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import com.ralsario.android.sales.universal.model.Lead

suspend fun processFilteredList(
    model: LeadListFragmentViewModel,
    listType: LeadListFragmentViewModel.ListType,
    newListItems: List<Lead>
) = model.run {
    isLoadingSearchResult.value = true
    if (listType === LeadListFragmentViewModel.ListType.OWNED) {
        // The old set is removed before it is reassigned, or its stale leads would stay displayed;
        // any non-OWNED type takes the shared branch.
        _displayedLeadsList.removeAll(ownedLeads)
        ownedLeads = newListItems.toMutableSet()
        _displayedLeadsList.addAll(ownedLeads)
    } else {
        _displayedLeadsList.removeAll(sharedLeads)
        sharedLeads = newListItems.toMutableSet()
        _displayedLeadsList.addAll(sharedLeads)
    }
}
