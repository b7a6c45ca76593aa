/*
 * Orders markers by headOfHouseHold in descending order by swapping the arguments to
 * compareValues; null values, if any, sort last.
 */
package com.ralsario.android.services.faraday

import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker

import kotlin.comparisons.compareValues

internal class HeadOfHouseholdFirst<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Each element must be a BuildingCensusMarker, or the cast throws.
        val left = a as BuildingCensusMarker
        val right = b as BuildingCensusMarker
        return compareValues(right.headOfHouseHold, left.headOfHouseHold)
    }
}
