/*
 * Shortcuts that pass a distance in meters to LocalizationHelper for locale text; Int distances
 * widen to Float first.
 */
package com.ralsario.android.util

/** A distance in meters as locale text, e.g. "1.3 mi" or "2.1 km". */
fun Float.formattedDistance(): String = LocalizationHelper.formattedDistance(this)

fun Int.formattedDistance(): String = toFloat().formattedDistance()
