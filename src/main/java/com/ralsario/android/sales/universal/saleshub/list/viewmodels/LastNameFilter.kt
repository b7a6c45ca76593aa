/*
 * Keeps leads whose primary contact's trimmed, lowercased last name contains the query; the query
 * itself is not lowercased here.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import com.ralsario.android.sales.universal.model.Lead

class LastNameFilter(
    private val displayedList: List<Lead>,
    private val query: String
) : () -> List<Lead> {
    override fun invoke() = displayedList.filter {
        it.primaryContact.lastName.trim().lowercase().contains(query)
    }
}
