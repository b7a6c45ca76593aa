/*
 * Suspending wrapper that forwards a lead to its deleteDeepSync call.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import com.ralsario.android.sales.universal.model.Lead

suspend fun deleteLeadDeep(item: Lead) {
    item.deleteDeepSync()
}
