/*
 * Describes an address slot in the street view by house number, street and suite. Its label is
 * fixed at construction: the house number, in full-width digits under a Japanese default locale,
 * then street2 when it is not blank.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import com.ralsario.android.util.extensions.fullWidthString
import java.util.Locale

data class StreetViewPlaceholder(
    val houseNumber: Int,
    val streetName: String,
    val suiteNumber: Int?,
    val street2: String,
    val country: String
) : StreetAdapterData() {
    /**
     * Computed once per instance, so a later locale change does not alter an existing
     * placeholder's label.
     */
    val displayName: String = with(Locale.getDefault().language) {
        val houseNumStr =
            if (this == Locale.JAPANESE.language) {
                houseNumber.fullWidthString()
            } else {
                houseNumber.toString()
            }
        if (street2.isNotBlank()) {
            "$houseNumStr $street2"
        } else {
            houseNumStr
        }
    }
}
