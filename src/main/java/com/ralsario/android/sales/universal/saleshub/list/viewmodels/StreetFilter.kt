/*
 * Keeps leads whose lowercased first or second street line contains the query; leads with no
 * address never match.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import com.ralsario.android.sales.universal.model.Lead

class StreetFilter(
    private val displayedList: List<Lead>,
    private val query: String
) : () -> List<Lead> {
    override fun invoke() = displayedList.filter {
        it.address != null && (it.address.street1.lowercase().contains(query) ||
                it.address.street2.lowercase().contains(query))
    }
}
