/*
 * Sorts by ascending position; a non-WayPointBacking element makes the cast throw.
 */
package com.ralsario.android.sales.universal.saleshub.routing

class WayPointPositionComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as WayPointBacking).position, (o2 as WayPointBacking).position)
}
