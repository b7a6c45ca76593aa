/*
 * Supplies the localized abbreviations for miles and kilometers used when showing distances.
 */
package com.ralsario.android.util

interface DistanceAbbreviationWrapper {
    val milesAbbreviation: String
    val kilometerAbbreviation: String
}
