/*
 * Opens the detail screen for a tapped Street View lead, loading it from the database on the IO
 * dispatcher.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun StreetFragment.onLeadEditClicked(data: StreetViewLead) {
    val lead = withContext(Dispatchers.IO) { Application.getDaoSession().leadDao.load(data.leadDatabaseId) }
    // Null means the database no longer has this id.
    if (lead != null) {
        openLeadDetailFragment(lead)
    } else {
        Log.exception(IllegalStateException("Street view lead not found in database"))
        // The cached street view data is stale, so reload it
        dataLoader.loadData()
    }
}
