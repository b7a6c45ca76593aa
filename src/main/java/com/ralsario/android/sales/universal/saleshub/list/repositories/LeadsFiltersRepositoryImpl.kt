/*
 * Backs the repository with the two injected filters, sending both fetch calls through one private
 * helper. The helper runs each filter's synchronous query directly on whatever dispatcher the
 * caller uses, because nothing here switches context.
 */
package com.ralsario.android.sales.universal.saleshub.list.repositories

import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.saleshub.filter.filters.DatabaseFilter
import com.ralsario.android.sales.universal.saleshub.filter.filters.OwnedLeadsFilter
import com.ralsario.android.sales.universal.saleshub.filter.filters.SharedLeadsFilter
import javax.inject.Inject

class LeadsFiltersRepositoryImpl @Inject constructor(
    override val ownedLeadsFilter: OwnedLeadsFilter,
    override val sharedLeadsFilter: SharedLeadsFilter
) : LeadsFiltersRepository {

    override suspend fun fetchSharedLeadsFilters(): List<Lead> {
        return fetchItem(sharedLeadsFilter)
    }

    override suspend fun fetchOwnedLeadsFilters(): List<Lead> {
        return fetchItem(ownedLeadsFilter)
    }

    /**
     * Both public fetches go through here, so a change to how filters are queried only has to be
     * made once.
     */
    private fun fetchItem(leadsFilter: DatabaseFilter<Lead>): List<Lead> {
        return leadsFilter.fetchFilteredItemsSynchronous()
    }
}
