package com.ralsario.android.sales.universal.saleshub.lasso

import com.ralsario.android.sales.universal.model.interfaces.User

/**
 * This data class is used by Lasso's UI to convey to the menu inflater code all the information
 * it needs to display the menu options for owner data.
 *
 * owner            : The user interface class representation for the org user (owner).
 * displayedCount   : Calculated count contained by the current lasso selection boundary.
 * totalCount       : Calculated count of how many leads this owner owns (not just those contained
 *                    in the lasso).
 */
@Suppress("unused")
data class LassoMenuOwnersUIModel(
    val owner : User?,
    val id: Long,
    var displayedCount : Int = 0,
    val totalCount : Int,
    var selectedStatusItems: Set<OwnerSelectedStatus> = LinkedHashSet()
)
