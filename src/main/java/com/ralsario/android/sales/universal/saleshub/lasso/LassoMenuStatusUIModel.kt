package com.ralsario.android.sales.universal.saleshub.lasso

import com.ralsario.android.sales.universal.model.LeadStatus

/**
 * This data class is used by Lasso's UI to convey to the menu inflater code all the information
 * it needs to display the menu options for status data.
 *
 * status           : The user interface class representation for the StatusItem.
 * displayedCount   : Calculated count contained by the current lasso selection boundary.
 * totalCount       : Calculated count of how many global leads are currently in this status.
 * owners           : Set of owners represented by leads currently in this status.
 */
@Suppress("unused")
data class LassoMenuStatusUIModel(
    val status : LeadStatus,
    val totalCount : Int,
    var displayedCount : Int,
    var owners : Set<StatusItemOwner> = LinkedHashSet()
)
