package com.ralsario.android.sales.universal.saleshub.routing.addlead

import androidx.lifecycle.ViewModel

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.saleshub.routing.enums.FilterDateByType
import com.ralsario.android.sales.universal.saleshub.routing.enums.QuickDateOption

import java.util.Date

/**
 * ViewModel that holds the user's filtering choices
 */
class RouteFilterViewModel : ViewModel() {

    /**
     * Date to filter from
     */
    var fromDate: Date? = null

    /**
     * Date to filter to
     */
    var toDate: Date? = null

    /**
     * Quick date (Today, Last Week, etc)
     */
    var currentQuickDateOption: QuickDateOption = QuickDateOption.AllTime

    /**
     * The IDs of lead statuses to filter by, all statuses by default
     */
    var selectedStatusIds: MutableSet<String> = Application.getGlobalCache().leadStatusesAllOrdered.map { it.statusId }.toMutableSet()

    /**
     * The date type the user wants to filter by
     */
    var filterDateByVal: FilterDateByType = FilterDateByType.Created
}
