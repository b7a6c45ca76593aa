package com.ralsario.android.sales.universal.saleshub.routing.addlead

import androidx.lifecycle.ViewModel

import com.ralsario.android.sales.universal.saleshub.routing.enums.SortLeadsBy

/**
 * ViewModel for the Route Add Lead Fragment which deals with storing the state of selected
 * sort options and how many items are currently on the route. This VM helps manage the UI
 */
class RouteAddLeadViewModel : ViewModel() {

    /**
     * The property to sort a list leads by
     */
    var sortBy: SortLeadsBy = SortLeadsBy.Status

    /**
     * Selected IDs, counted toward the number of way points
     */
    var selectedStatuses: List<Long> = emptyList()

    /**
     * Is the sort Ascending or Descending?
     */
    var isAscending: Boolean = true

    /**
     * The number of way points on the route
     */
    var numCurrentWayPoints: Int = 0

    /**
     * Update the waypoint count by adding any newly selected items
     */
    fun updateSelectedCount(numAlreadyOnRoute: Int) {
        // The count is recomputed each time, not added to, so repeated calls don't double count.
        // For example, 3 selected plus 5 already on the route gives 8.
        numCurrentWayPoints = selectedStatuses.size + numAlreadyOnRoute
    }

    /**
     * Reset everything to defaults
     */
    fun resetDefaults() {
        // These are the same values the properties start with.
        sortBy = SortLeadsBy.Status
        isAscending = true
        selectedStatuses = emptyList()
        numCurrentWayPoints = 0
    }
}
