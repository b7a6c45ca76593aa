/*
 * Derives street, secondary street, street name, city, state and postal code strings from an
 * Android Address, picking per-country logic by the alpha-3 code mapped from countryCode. When
 * structured fields are missing or laid out differently, values are pulled out of
 * getAddressLine(0) with regexes built from escaped Address fields. The properties call one
 * another: Irish street2 reads street and city, and city parsing can read state, so changing one
 * can shift the others. Japanese joins use the Address's own locale to choose a separator.
 */
package com.ralsario.android.util.extensions

import android.location.Address
import com.google.common.base.Joiner
import com.ralsario.android.util.CountryCodes
import com.ralsario.android.util.Log
import com.ralsario.android.util.StateNames
import java.util.Locale

private const val japanAlpha2Code: String = "ja"

val Address.street: String
    get() = when (countryCodeAlpha3) {
        "JPN" -> getJapanStreet()
        "IRL" -> irelandStreet
        else -> parseStreetFromAddressLine()
    }

val Address.street2: String
    get() = when (countryCodeAlpha3) {
        "IRL" -> irelandStreet2
        else -> ""
    }

val Address.streetName: String
    get() = when (countryCodeAlpha3) {
        "JPN" -> getJapanStreetName()
        else -> getDefaultStreetName()
    }

val Address.city: String
    get() = when (countryCodeAlpha3) {
        "JPN" -> japanCity
        else -> defaultCity
    }

val Address.state: String
    get() = when (countryCodeAlpha3) {
        "ITA" -> parseItalianProvince()
        "IRL" -> parseIrelandCounty()
        else -> StateNames.getAbbreviation(adminArea ?: "", countryCodeAlpha3)
    }

/**
 * Captures the word between the locality and the country name, e.g. "Via Roma 1, 00100 Roma RM,
 * Italia" with locality "Roma" gives "RM". It falls back to adminArea if the line, locality or
 * country is missing.
 */
private fun Address.parseItalianProvince(): String {
    val address = getAddressLine(0) ?: return adminArea ?: ""
    val regex = locality?.let { Regex.escape(it) } ?: return adminArea ?: ""
    val regex2 = countryName?.let { Regex.escape(it) } ?: return adminArea ?: ""
    return ".*?$regex\\W*(\\w+)\\W*$regex2".findSingleRegexGroup(
        address
    )
}

/**
 * Captures the comma-delimited segment just before the postal code and country name. A null postal
 * code adds nothing to the pattern.
 */
private fun Address.parseIrelandCounty(): String {
    val address = getAddressLine(0) ?: return ""
    val regex = postalCode?.let { Regex.escape(it) } ?: ""
    val regex2 = countryName?.let { Regex.escape(it) } ?: return ""
    return ".*?,\\W*([^,]+?)\\W*$regex\\W*$regex2".findSingleRegexGroup(address)
}

/**
 * A Latvian code such as "1050" becomes "LV-1050". A blank or already prefixed code is left as is,
 * and null becomes "".
 */
val Address.postalCodeNonNull: String
    get() {
        if (countryCodeAlpha3 == "LVA" && !postalCode.isNullOrBlank() && postalCode?.startsWith("LV-") == false) {
            return "LV-${postalCode}"
        }
        return postalCode ?: ""
    }

/**
 * Empty when countryCode is null, so every when above takes its default branch.
 */
val Address.countryCodeAlpha3: String
    get() {
        return countryCode?.let { CountryCodes.alpha3(it) }
            ?: ""
    }

// Japanese address parts are joined without a separator.
fun getDelimiter(locale: Locale = Locale.getDefault()): String =
    if (locale.language == japanAlpha2Code) {
        ""
    } else {
        ", "
    }

/**
 * Space for Japanese locales, used when reordering comma-separated Japanese parts.
 */
private fun getReverseDelimiter(locale: Locale): String =
    if (locale.language == japanAlpha2Code) {
        " "
    } else {
        ", "
    }

/**
 * Tries number-then-street order, then street-then-number, capturing from line start through the
 * second part, e.g. "12 Main St, Springfield" gives "12 Main St".
 */
private fun Address.parseStreetFromAddressLine(): String {
    val address = getAddressLine(0) ?: return getDefaultStreet()
    val regex = subThoroughfare?.let { Regex.escape(it) } ?: return getDefaultStreet()
    val regex2 = thoroughfare?.let { Regex.escape(it) } ?: return getDefaultStreet()
    var street = "^($regex.*?$regex2).*".findSingleRegexGroup(address)
    if (street.isNotBlank()) {
        return street
    }

    street = "^($regex2.*?$regex).*".findSingleRegexGroup(address)
    if (street.isNotBlank()) {
        return street
    }

    return getDefaultStreet()
}

/**
 * Text between the country-specific street and city, so it depends on both properties.
 */
private fun Address.parseStreet2FromAddressLine(): String {
    val address = getAddressLine(0) ?: return ""
    val regex = Regex.escape(street)
    val city2 = city
    val regex2 = Regex.escape(city2)
    return "$regex\\W*([^,]+?)\\W*$regex2".findSingleRegexGroup(address).trim()
}

/**
 * Joins number and street when both are present, otherwise uses whichever exists, then
 * featureName.
 */
private fun Address.getDefaultStreet(): String {
    if (subThoroughfare.isNullOrBlank() || thoroughfare.isNullOrBlank()) {
        if (!thoroughfare.isNullOrBlank()) {
            return thoroughfare ?: ""
        }

        if (!subThoroughfare.isNullOrBlank()) {
            return subThoroughfare ?: ""
        }

        return featureName ?: ""
    }

    return subThoroughfare + " " + thoroughfare
}

/**
 * Strips outer digits, e.g. " 12 Main St 3" gives "Main St".
 */
private fun Address.getDefaultStreetName(): String {
    return thoroughfare?.trim()
        ?.trimStart { char: Char -> char in '0'..'9'
        }
        ?.trimEnd { char: Char -> char in '0'..'9'
        }
        ?.trim()
        ?: return ""
}

/**
 * Handles lines that begin with the country, capturing after the lowest locality and dropping a
 * trailing featureName, and lines that end with it, capturing before that locality.
 */
private fun Address.getJapanStreet(): String {
    val address = getAddressLine(0) ?: return ""
    val country = countryName ?: return ""
    val regex2 = Regex.escape(country)
    val regex3 = Regex.escape(lowestLocality)
    val regex4 = Regex.escape(featureName ?: "")
    return when {
        address.startsWith(country) -> {
            "^$regex2.*$regex3(?:,\\s+)?(.+?)(?:,?\\s+$regex4)?$".findSingleRegexGroup(address)
        }
        address.endsWith(country) -> {
            val fullStreet =
                "^(.+?)(?:,\\s+)?$regex3.*$regex2$".findSingleRegexGroup(address)
            // Reverses the comma-separated parts so they read in the same order as the
            // country-first layout.
            Joiner.on(getReverseDelimiter(locale)).join(fullStreet.split(",").map { it.trim() }.reversed())
        }
        else -> ""
    }
}

/**
 * Drops a trailing dash plus half- or full-width digits from the Japanese street.
 */
private fun Address.getJapanStreetName(): String {
    val street = getJapanStreet()
    val regex = "[ー－−―\\-]"
    return "^(.+?)(?:$regex[０-９\\d]+)?$".findSingleRegexGroup(street)
}

/**
 * Most specific non-null area field, used as the regex anchor for Japanese streets.
 */
private val Address.lowestLocality: String
    get() = subLocality ?: locality ?: adminArea ?: postalCode ?: countryName ?: ""

private val Address.japanCity: String
    get() = when {
        // Locality equal to adminArea is treated as a prefecture and skipped.
        locality != adminArea && !locality.isNullOrBlank() && !subLocality.isNullOrBlank() -> {
            "$locality${getDelimiter(locale)}$subLocality"
        }
        locality != adminArea && !locality.isNullOrBlank() -> {
            locality ?: ""
        }
        !subLocality.isNullOrBlank() -> {
            subLocality ?: ""
        }
        else -> {
            ""
        }
    }

/**
 * featureName counts as the street only when it is not just the house number.
 */
private val Address.irelandStreet: String
    get() {
        val street = featureName
        return if (!street.isNullOrBlank() && street != subThoroughfare) {
            street
        } else {
            parseStreetFromAddressLine()
        }
    }

private val Address.irelandStreet2: String
    get() {
        val street = featureName
        val street2 = if (!street.isNullOrBlank() && street != subThoroughfare) {
            parseStreetFromAddressLine()
        } else {
            null
        }
        // Avoids repeating the value already returned by street.
        if (street2 != null && street2 != this.street) {
            return street2
        }
        return parseStreet2FromAddressLine()
    }

/**
 * locality is used first, then subAdminArea, and only then address-line parsing.
 */
private val Address.defaultCity: String
    get() {
        return locality ?: subAdminArea ?: parseCityFromAddressLines()
    }

private fun Address.parseCityFromAddressLines(): String {
    val address = getAddressLine(0) ?: return ""
    val regex = postalCode?.let { Regex.escape(it) } ?: ""
    // A null country name is logged and reported, and the result is empty.
    val regex3 = countryName?.let { Regex.escape(it) } ?: run {
        Log.d("AddressExtensions", this.toString())
        Log.exception(RuntimeException("Reverse geocoded address has a null countryName"))
        return ""
    }
    val address2 = ".*?$regex\\W*([^,]+?)\\W*$regex3".findSingleRegexGroup(address).trim()
    // If nothing is found, retries with the state before the postal code, e.g. "..., Town, ST
    // 12345, Country".
    return address2.ifEmpty { ".*?,\\W*([^,]+?)\\W*${Regex.escape(state)}\\W*$regex\\W*$regex3".findSingleRegexGroup(address).trim() }
}
