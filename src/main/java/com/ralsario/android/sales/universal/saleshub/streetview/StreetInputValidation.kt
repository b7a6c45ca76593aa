/*
 * Checks the entered street data and, only when every check passes, asks the helper to load it and
 * hide the menu. All four checks always run, so each bad field gets its own error at once and each
 * failure is reported through trackValidation. Street name and city are required, while state and
 * postal code may be empty but must be valid for the country when given.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.AddressUtils
import com.ralsario.android.util.trackValidation

internal class StreetInputValidation(
  private val input: StreetData,
  private val fragment: StreetFragment,
  private val country: String,
  private val helper: StreetFragment.StreetSelectionHelper
) {

  suspend fun run() {
    var validated = true

    if (input.streetName.isEmpty()) {
      trackValidation("streetViewStreetSelectEmptyStreetName")
      // A null field gets no error text, but the form still fails.
      fragment.textEnterStreet?.error = fragment.getString(R.string.no_street)
      validated = false
    }

    if (input.city.isEmpty()) {
      trackValidation("streetViewStreetSelectEmptyCity")
      fragment.textEnterCity?.error = fragment.getString(R.string.no_city)
      validated = false
    }
    if (input.state.isNotEmpty() && !AddressUtils.isValidState(input.state, country)) {
      trackValidation("streetViewStreetSelectInvalidState")
      fragment.textEnterState?.error = fragment.getString(R.string.invalid_state)
      validated = false
    }

    if (input.postalCode.isNotEmpty() && !AddressUtils.isValidPostalCode(input.postalCode, country)) {
      trackValidation("streetViewStreetSelectInvalidZip")
      fragment.textEnterPostalCode?.error = fragment.getString(R.string.invalid_postal_code)
      validated = false
    }

    // Loading happens before the menu is hidden, and on any failure the menu stays open with its
    // errors.
    if (validated) {
      helper.loadStreetData(input)
      helper.hideMenu()
    }
  }

}
