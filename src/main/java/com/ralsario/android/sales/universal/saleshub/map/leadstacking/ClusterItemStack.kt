/*
 * Groups map cluster items of one class into a single stack placed at the mean of their
 * coordinates. Equality and hashing look only at that class, the mean position and the item count.
 */
package com.ralsario.android.sales.universal.saleshub.map.leadstacking

import com.google.android.gms.maps.model.LatLng
import com.google.common.collect.ImmutableCollection
import com.google.maps.android.clustering.ClusterItem

data class ClusterItemStack<T : ClusterItem>(
    val type: Class<T>,
    val items: ImmutableCollection<T>,
) {
    val position: LatLng

    init {
        var latSum = 0.0
        var lngSum = 0.0
        items.forEach { item ->
            val position = item.position
            latSum += position.latitude
            lngSum += position.longitude
        }

        // Example: items at (10, 20) and (12, 24) give (11, 22). An empty collection divides by
        // zero and gives NaN coordinates.
        position = LatLng(latSum / items.size, lngSum / items.size)
    }

    // Stacks are compared by type, averaged position and item count only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ClusterItemStack<*>

        if (type != other.type) return false
        if (position != other.position) return false
        return items.size == other.items.size
    }

    /**
     * Uses the same three fields as equals. Stacks with different items but the same type, mean
     * and count therefore hash alike.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + items.size
        return result
    }
}
