/*
 * Declares a source of the owned-leads and shared-leads filters, with suspending calls that return
 * the leads each filter currently selects.
 */
package com.ralsario.android.sales.universal.saleshub.list.repositories

import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.saleshub.filter.filters.OwnedLeadsFilter
import com.ralsario.android.sales.universal.saleshub.filter.filters.SharedLeadsFilter

interface LeadsFiltersRepository {

    suspend fun fetchSharedLeadsFilters(): List<Lead>
    suspend fun fetchOwnedLeadsFilters(): List<Lead>
    val ownedLeadsFilter: OwnedLeadsFilter
    val sharedLeadsFilter: SharedLeadsFilter
}
