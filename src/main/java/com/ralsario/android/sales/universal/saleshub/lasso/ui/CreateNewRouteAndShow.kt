/*
 * Creates a route from the leads through the view model, then shows its detail on the main thread
 * if a listener is set.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.ui

import com.ralsario.android.sales.universal.model.Lead
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun LassoMenuBottomSheetFragment.createNewRouteAndShow(leadsList: List<Lead>) {
    val route = lassoMenuViewModel.createNewRoute(leadsList)
    withContext(Dispatchers.Main) {
        listener?.showRouteDetail(route)
    }
}
