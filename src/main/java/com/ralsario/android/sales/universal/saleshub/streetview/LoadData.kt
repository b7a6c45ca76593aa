/*
 * Loads the Street View lead data in the background and hands it to onDataReady on the main
 * thread. Leads are built from context data, their open appointments restored, then split for the
 * current mode; a failure is logged instead of delivered.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun StreetFragment.DataLoader.loadData(scope: CoroutineScope, deletedLeads: Set<Lead>? = null) {
    scope.launch {
        // Each step uses the previous result, so the order is fixed; the deleted leads pass
        // straight into the first query.
        val leadDataDeferred = async {
            val (leadContextData, leadIds) = loadLeadsWithContext(deletedLeads)
            val leads = createLeads(leadContextData, leadIds)

            val leadsWithOpenAppointments = restoreOpenAppointments(leads)

            partitionDataInCurrentMode(leadsWithOpenAppointments)
        }

        // The result is delivered on the main thread
        runCatching {
            // await rethrows any loading failure here, where runCatching sends it to the log.
            withContext(Dispatchers.Main) { leadDataDeferred.await() }
        }
            .onSuccess {
                onDataReady(it)
            }
            .onFailure {
                Log.exception(Exception("Failed to load lead data for the Street View", it))
            }
    }
}
