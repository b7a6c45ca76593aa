/*
 * Accepts nine digits, optionally split 3-2-4 by dashes or spaces, unless any digit block holds a
 * rejected value.
 */
package com.ralsario.shared.i18n.validators.ssn.us

object SocialSecurityNumberValidator {
  fun validateSsn(ssn: String): Boolean {
    val regex = Regex("^\\d{3}[- ]?\\d{2}[- ]?\\d{4}$")
    if (!regex.matches(ssn)) return false

    val cleanSsn = ssn.filter { it.isDigit() }

    // The regex guarantees nine digits, so these slices stay in range.
    val area = cleanSsn.substring(0, 3)
    val group = cleanSsn.substring(3, 5)
    val serial = cleanSsn.substring(5, 9)

    return when {
      cleanSsn == "078051120" -> false
      cleanSsn.startsWith("9") -> false
      area == "000" -> false
      area == "666" -> false
      group == "00" -> false
      serial == "0000" -> false
      else -> true
    }
  }
}
