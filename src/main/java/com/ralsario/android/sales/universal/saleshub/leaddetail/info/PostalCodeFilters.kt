/*
 * Suspending pass-through to AddressUtils for a country code's postal code input filters.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import android.text.InputFilter
import com.ralsario.android.util.AddressUtils

internal suspend fun getCountryPostalCodeFilters(countryCode: String): Array<InputFilter> =
  AddressUtils.getPostalCodeFilters(countryCode)
