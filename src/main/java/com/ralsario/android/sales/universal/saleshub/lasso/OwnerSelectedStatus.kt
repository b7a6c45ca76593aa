package com.ralsario.android.sales.universal.saleshub.lasso

/**
 * Maps a selected status for the batch change menus. Holds the number of leads selected
 * converted to the new representation (i.e. prior status count vs. new status count).
 */
@Suppress("unused")
data class OwnerSelectedStatus (var modifiedCount: Int,
                                val completeCount: Int,
                                val statusId: String)
