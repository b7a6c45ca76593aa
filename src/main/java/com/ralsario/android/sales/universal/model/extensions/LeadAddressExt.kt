/*
 * Formats a LeadAddress as display text. The general path copies the fields into an AddressData
 * and hands it to AddressUtils. Japanese paths build the text by hand in the order postal code,
 * state, city, street1, street2, adding a separator only after text already written. The variant
 * without state or postal code picks its path by the address's own country, while the single-line
 * and double-line variants pick by the device's default locale language.
 */
package com.ralsario.android.sales.universal.model.extensions

import com.google.i18n.addressinput.common.AddressData
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.util.AddressUtils
import com.ralsario.android.util.extensions.getDelimiter
import java.util.Locale

fun LeadAddress.getAddressData(): AddressData {
  val addressBuilder = AddressData.builder()
    .setAddressLines(listOf(street1, street2))
    .setLocality(city)
    .setAdminArea(state)
    .setPostalCode(postalCode)
    .setCountry(countryCodeAlpha2)
  return addressBuilder.build()
}

fun LeadAddress.singleLineAddressWithoutStateOrPostalCodeKt(): String {
  // The match is exact against the three-letter code "JPN". Any other value, including null, takes
  // the AddressUtils path.
  return if (country == "JPN") {
    japanSingleLineAddressWithoutStateOrPostalCode()
  } else {
    with(AddressUtils) { getAddressData().singleLineAddressWithoutStateOrPostalCode }
  }
}

private fun LeadAddress.japanSingleLineAddressWithoutStateOrPostalCode(): String {
  val strBuilder = StringBuilder()

  // city
  if (!city.isNullOrBlank()) {
    strBuilder.append(city)
  }

  // street1
  if (!street1.isNullOrBlank()) {
    // A separator goes in only when text already precedes it. For example, city "A", blank street1
    // and street2 "B" give "A B".
    if (strBuilder.isNotEmpty()) strBuilder.append(getDelimiter())
    strBuilder.append(street1)
  }

  // street2
  if (!street2.isNullOrBlank()) {
    if (strBuilder.isNotEmpty()) strBuilder.append(' ')
    strBuilder.append(street2)
  }

  // This trim removes leading and trailing characters whose code is at or below a space, which
  // includes control characters.
  return strBuilder.toString().trim { it <= ' ' }
}

fun LeadAddress.singleLineAddressKt(): String {
  // A Japanese address on a device whose language is not Japanese still goes through AddressUtils.
  return if (Locale.getDefault().language == Locale.JAPANESE.language) {
    jaSingleLineAddress()
  } else {
    with(AddressUtils) { getAddressData().singleLineAddress }
  }
}

private fun LeadAddress.jaSingleLineAddress(): String {
  val strBuilder = StringBuilder()

  // postal code
  if (!postalCode.isNullOrBlank()) {
    strBuilder.append('〒')
    strBuilder.append(postalCode)
    strBuilder.append(' ')
  }

  // state
  if (!state.isNullOrBlank()) {
    strBuilder.append(state)
  }

  // city
  if (!city.isNullOrBlank()) {
    // After a postal code the builder is never empty, so city gets a delimiter even when state is
    // blank. For example, "100" with city "C" gives "〒100 " plus the delimiter plus "C".
    if (strBuilder.isNotEmpty()) strBuilder.append(getDelimiter())
    strBuilder.append(city)
  }

  // street1
  if (!street1.isNullOrBlank()) {
    if (strBuilder.isNotEmpty()) strBuilder.append(getDelimiter())
    strBuilder.append(street1)
  }

  // street2
  if (!street2.isNullOrBlank()) {
    if (strBuilder.isNotEmpty()) strBuilder.append(' ')
    strBuilder.append(street2)
  }

  return strBuilder.toString().trim { it <= ' ' }
}

fun LeadAddress.doubleLineAddressKt(): String {
  return if (Locale.getDefault().language == Locale.JAPANESE.language) {
    jaDoubleLineAddress()
  } else {
    with(AddressUtils) { getAddressData().doubleLineAddress }
  }
}

private fun LeadAddress.jaDoubleLineAddress(): String {
  val strBuilder = StringBuilder()

  // postal code
  if (!postalCode.isNullOrBlank()) {
    strBuilder.append('〒')
    strBuilder.append(postalCode)
    strBuilder.append('\n')
  }

  // state
  if (!state.isNullOrBlank()) {
    strBuilder.append(state)
  }

  // city
  if (!city.isNullOrBlank()) {
    if (strBuilder.isNotEmpty()) strBuilder.append(getDelimiter())
    strBuilder.append(city)
  }

  // street1
  if (!street1.isNullOrBlank()) {
    if (strBuilder.isNotEmpty()) strBuilder.append(getDelimiter())
    strBuilder.append(street1)
  }

  // street2
  if (!street2.isNullOrBlank()) {
    if (strBuilder.isNotEmpty()) strBuilder.append(' ')
    strBuilder.append(street2)
  }

  // Unlike the single-line forms, this result is not trimmed, so an address with only a postal
  // code ends in "\n".
  return strBuilder.toString()
}
