/*
 * Orders markers by score, highest first, by swapping the arguments to compareValues; null scores,
 * if any, come last.
 */
package com.ralsario.android.services.faraday

import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker

import kotlin.comparisons.compareValues

internal class ScoreDescending<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val left = a as BuildingCensusMarker
        val right = b as BuildingCensusMarker
        return compareValues(right.score, left.score)
    }
}
