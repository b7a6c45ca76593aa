package com.ralsario.android.sales.universal.saleshub.streetview

/**
 * As a data class, equality and hashing compare both street and street2.
 */
private data class HouseUnitCmp(
    val street: Int?,
    val street2: String
)
