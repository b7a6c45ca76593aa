/*
 * Looks up postal abbreviations for full state names in one of three per-country tables.
 * getAbbreviation picks the table from the alpha-3 code, then looks up the trimmed, upper-cased
 * name. Any miss, including an unlisted country, returns the caller's string untouched.
 */
package com.ralsario.android.util

import java.util.Locale

/**
 * Postal abbreviations of the states, provinces and territories of the countries whose
 * addresses carry one (USA, CAN, AUS). Reverse geocoding gives the full name, the address
 * forms expect the abbreviation.
 */
object StateNames {

    /**
     * Keys are upper-case full names to match the upper-cased lookup. Both spellings of the Virgin
     * Islands map to VI, and territories and the armed forces regions are listed too.
     */
    private val US = mapOf(
        "ALABAMA" to "AL", "ALASKA" to "AK", "ARIZONA" to "AZ", "ARKANSAS" to "AR",
        "CALIFORNIA" to "CA", "COLORADO" to "CO", "CONNECTICUT" to "CT", "DELAWARE" to "DE",
        "DISTRICT OF COLUMBIA" to "DC", "FLORIDA" to "FL", "GEORGIA" to "GA", "HAWAII" to "HI",
        "IDAHO" to "ID", "ILLINOIS" to "IL", "INDIANA" to "IN", "IOWA" to "IA", "KANSAS" to "KS",
        "KENTUCKY" to "KY", "LOUISIANA" to "LA", "MAINE" to "ME", "MARYLAND" to "MD",
        "MASSACHUSETTS" to "MA", "MICHIGAN" to "MI", "MINNESOTA" to "MN", "MISSISSIPPI" to "MS",
        "MISSOURI" to "MO", "MONTANA" to "MT", "NEBRASKA" to "NE", "NEVADA" to "NV",
        "NEW HAMPSHIRE" to "NH", "NEW JERSEY" to "NJ", "NEW MEXICO" to "NM", "NEW YORK" to "NY",
        "NORTH CAROLINA" to "NC", "NORTH DAKOTA" to "ND", "OHIO" to "OH", "OKLAHOMA" to "OK",
        "OREGON" to "OR", "PENNSYLVANIA" to "PA", "RHODE ISLAND" to "RI", "SOUTH CAROLINA" to "SC",
        "SOUTH DAKOTA" to "SD", "TENNESSEE" to "TN", "TEXAS" to "TX", "UTAH" to "UT",
        "VERMONT" to "VT", "VIRGINIA" to "VA", "WASHINGTON" to "WA", "WEST VIRGINIA" to "WV",
        "WISCONSIN" to "WI", "WYOMING" to "WY", "AMERICAN SAMOA" to "AS", "GUAM" to "GU",
        "NORTHERN MARIANA ISLANDS" to "MP", "PUERTO RICO" to "PR",
        "UNITED STATES VIRGIN ISLANDS" to "VI", "U.S. VIRGIN ISLANDS" to "VI",
        "ARMED FORCES AMERICAS" to "AA", "ARMED FORCES EUROPE" to "AE", "ARMED FORCES PACIFIC" to "AP"
    )

    /**
     * Québec is listed with and without its accent, since upper-casing keeps the É and the two
     * spellings would not otherwise meet.
     */
    private val CA = mapOf(
        "ALBERTA" to "AB", "BRITISH COLUMBIA" to "BC", "MANITOBA" to "MB", "NEW BRUNSWICK" to "NB",
        "NEWFOUNDLAND AND LABRADOR" to "NL", "NOVA SCOTIA" to "NS", "NORTHWEST TERRITORIES" to "NT",
        "NUNAVUT" to "NU", "ONTARIO" to "ON", "PRINCE EDWARD ISLAND" to "PE", "QUEBEC" to "QC",
        "QUÉBEC" to "QC", "SASKATCHEWAN" to "SK", "YUKON" to "YT"
    )

    /**
     * Codes here run to two or three letters.
     */
    private val AU = mapOf(
        "AUSTRALIAN CAPITAL TERRITORY" to "ACT", "NEW SOUTH WALES" to "NSW",
        "NORTHERN TERRITORY" to "NT", "QUEENSLAND" to "QLD", "SOUTH AUSTRALIA" to "SA",
        "TASMANIA" to "TAS", "VICTORIA" to "VIC", "WESTERN AUSTRALIA" to "WA",
        "JERVIS BAY TERRITORY" to "JBT"
    )

    /**
     * The abbreviation of [stateName] in the country given by its alpha-3 code. A name that is
     * already an abbreviation, or that the country does not list, comes back unchanged.
     */
    @JvmStatic
    fun getAbbreviation(stateName: String, countryAlpha3: String): String {
        // Locale.ROOT keeps the case mapping independent of the device language, e.g. the Turkish
        // dotted and dotless i.
        val names = when (countryAlpha3.uppercase(Locale.ROOT)) {
            "USA" -> US
            "CAN" -> CA
            "AUS" -> AU
            else -> return stateName
        }
        // Only the lookup key is normalised: " ontario " finds ON, while an unknown name comes
        // back with its original spacing and case.
        return names[stateName.trim().uppercase(Locale.ROOT)] ?: stateName
    }
}
