/*
 * Parses the code with a regex, derives the century from the sign, checks the birth date and the
 * individual number, then compares the control character.
 */
package com.ralsario.shared.i18n.validators.ssn.fi

import com.ralsario.shared.i18n.validators.ssn.isValidCalendarDate

/**
 * Finnish personal identity code (henkilötunnus), DDMMYYCZZZQ: birth date, century sign,
 * individual number and control character.
 */
object HeTuUtil {

    private const val CONTROL_CHARS = "0123456789ABCDEFHJKLMNPRSTUVWXY"

    private val FORMAT = Regex("^(\\d{2})(\\d{2})(\\d{2})([-+A-FU-Y])(\\d{3})([0-9A-Y])$")

    /**
     * True when the code is well formed, its date exists, its individual number is at least 002
     * and the control character is the remainder of DDMMYYZZZ divided by 31.
     */
    fun isValidChecksum(hetu: String): Boolean {
        // Trimming and upper-casing first let lower-case century signs and control letters
        // through.
        val match = FORMAT.matchEntire(hetu.trim().uppercase()) ?: return false
        val (dd, mm, yy, sign, individual, control) = match.destructured
        val century = when (sign[0]) {
            '+' -> 1800
            '-', 'U', 'V', 'W', 'X', 'Y' -> 1900
            else -> 2000 // A..F
        }
        if (!isValidCalendarDate(century + yy.toInt(), mm.toInt(), dd.toInt())) return false
        // Individual numbers 000 and 001 are rejected.
        if (individual.toInt() < 2) return false
        // Example: 131052-308T gives 131052308, which leaves 25 when divided by 31;
        // CONTROL_CHARS[25] is T, so the code passes.
        val number = (dd + mm + yy + individual).toLong()
        return CONTROL_CHARS[(number % 31).toInt()] == control[0]
    }
}
