/*
 * Keeps leads whose trimmed, lowercased city contains the query, as a new list.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import com.ralsario.android.sales.universal.model.Lead

class CityFilter(
    private val displayedList: List<Lead>,
    private val query: String
) : () -> List<Lead> {
    override fun invoke() = displayedList.filter {
        // Leads without an address are dropped, and the null check lets the city be read directly.
        it.address != null &&
                it.address.city
                    .trim()
                    .lowercase()
                    .contains(query)
    }
}
