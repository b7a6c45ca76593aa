/*
 * Loads all routes, adds the add-to-route option only when some route can take every selected
 * lead, then shows the route action dialog on the main thread with the full, unfiltered route
 * list.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.ui

import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LassoMenuBottomSheetFragment.collectRouteOptions(
    handler: LassoMenuBottomSheetFragment.LassoMenuHandler,
    optionsList: MutableList<String>,
    routableListItems: List<Lead>
) {
    val routeList = lassoMenuViewModel.routeList()
    // Routes that can still take all selected leads within the 23 waypoint limit
    val routesWithAvailableSlots = routeList.filter { route: Route ->
        route.wayPoints.size + routableListItems.size <= 23
    }

    if (routesWithAvailableSlots.isNotEmpty()) {
        optionsList.add(getString(R.string.lasso_add_to_route))
    }
    withContext(Dispatchers.Main.immediate) {
        handler.showRouteActionDialog(optionsList, routableListItems, routeList)
    }
}
