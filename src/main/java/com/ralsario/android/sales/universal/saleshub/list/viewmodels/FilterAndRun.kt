/*
 * Suspending wrapper that forwards the query and by value to runFilter.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

suspend fun filterAndRun(model: LeadListFragmentViewModel, query: String, by: Int) {
    model.runFilter(query, by)
}
