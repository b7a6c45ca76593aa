/*
 * Keeps leads whose lowercased business name contains the query, which must already be lowercase
 * to match.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import com.ralsario.android.sales.universal.model.Lead

class BusinessNameFilter(
    private val displayedList: List<Lead>,
    private val query: String
) : () -> List<Lead> {
    override fun invoke() = displayedList.filter {
        it.businessName.lowercase().contains(query)
    }
}
