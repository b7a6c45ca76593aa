/*
 * Returns the lead's updateDistanceToCurrentLocation result, passing the view model's
 * bestEffortAtLocation as the location.
 */
package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.extensions.updateDistanceToCurrentLocation

suspend fun refreshedLead(model: LeadListFragmentViewModel, lead: Lead) =
    lead.updateDistanceToCurrentLocation(model.bestEffortAtLocation)
