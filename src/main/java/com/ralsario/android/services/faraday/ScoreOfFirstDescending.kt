/*
 * Orders lists of markers by the score of each list's first marker, highest first; only that first
 * element is compared.
 */
package com.ralsario.android.services.faraday

import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker

import kotlin.comparisons.compareValues

internal class ScoreOfFirstDescending<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Every list must be non-empty, because first() throws on an empty list.
        val left = (a as List<BuildingCensusMarker>).first()
        val right = (b as List<BuildingCensusMarker>).first()
        return compareValues(right.score, left.score)
    }
}
