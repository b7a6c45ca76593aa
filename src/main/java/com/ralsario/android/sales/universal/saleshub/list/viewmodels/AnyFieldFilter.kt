/*
 * Keeps each lead whose contact full name, business name, either street line or city contains the
 * query, as a new list.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import com.ralsario.android.sales.universal.model.Lead

class AnyFieldFilter(
    private val displayedList: List<Lead>,
    private val query: String
) : () -> List<Lead> {
    override fun invoke() = displayedList.filter {
        // Only the fields are lowercased, so the query must already be lowercase to match; a null
        // address just skips the street and city tests.
        it.primaryContact.fullName.trim().lowercase().contains(query) ||
                it.businessName.lowercase().contains(query) ||
                (it.address != null && (it.address.street1.lowercase().contains(query) ||
                        it.address.street2.lowercase().contains(query))) ||
                (it.address != null && it.address.city.lowercase().contains(query))
    }
}
