/*
 * Pairs an optional street number with a second street line.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

internal data class HouseUnitCmp(
    val streetNumber: Int?,
    val street2: String
)
