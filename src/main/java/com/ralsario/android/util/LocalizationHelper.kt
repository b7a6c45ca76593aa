/*
 * Turns a distance in meters into display text with one decimal place, in kilometers or miles
 * depending on the locale's country, then adds a unit abbreviation. formattedDistance converts and
 * rounds the value, and distanceTextByLocale adds the suffix. Both rely on isMetric to pick the
 * unit.
 */
package com.ralsario.android.util

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

object LocalizationHelper {

    /**
     * Can be replaced at runtime; every suffix comes from whichever wrapper is assigned here at
     * the moment distanceTextByLocale runs.
     */
    var distanceAbbreviationWrapper: DistanceAbbreviationWrapper =
        DistanceAbbreviationWrapperImpl()

    @JvmStatic
    fun formattedDistance(meters: Float, locale: Locale = Locale.getDefault()): String {
        val decimalFormat = DecimalFormat("0.0")
        @Suppress("SpellCheckingInspection")
        decimalFormat.roundingMode = RoundingMode.CEILING
        val formattedDistance =
            if (isMetric(locale)) {
                decimalFormat.format(metersToKilometers(meters))
            } else {
                decimalFormat.format(metersToMiles(meters))
            }

        return distanceTextByLocale(formattedDistance, locale)
    }

    @JvmStatic
    fun distanceTextByLocale(distanceString: String, locale: Locale = Locale.getDefault()) =
        if (!isMetric(locale)) {
            "$distanceString ${distanceAbbreviationWrapper.milesAbbreviation}"
        } else {
            "$distanceString ${distanceAbbreviationWrapper.kilometerAbbreviation}"
        }

    @JvmStatic
    fun isMetric(locale: Locale = Locale.getDefault()): Boolean {
        // Only the US, MM and LR country codes count as non-metric; every other country, including
        // an empty one, is treated as metric.
        return locale.country != Locale.US.country &&
            locale.country != Locale("", "MM").country &&
            locale.country != Locale("", "LR").country
    }

    @JvmStatic
    fun metersToKilometers(meters: Float): Float {
        return meters / 1000f
    }

    @JvmStatic
    fun metersToMiles(meters: Float): Float {
        return meters / 1609.34f
    }
}
