/*
 * Pairs an adapter position with the street item there, possibly null.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

data class SelectedData(
    val position: Int,
    val data: StreetAdapterData?
)
