/*
 * Validates a Swedish personal number in two steps. FORMAT splits the number into an optional
 * century, date parts, a separator that is matched but ignored, the serial and the check digit.
 * The date must pass the calendar check, and the last digit must equal a Luhn digit computed over
 * yy, mm, dd and the serial.
 */
package com.ralsario.shared.i18n.validators.ssn.se

import com.ralsario.shared.i18n.validators.ssn.isValidCalendarDate

/**
 * Swedish personal identity number (personnummer), YYYYMMDDNNNC or YYMMDD[-+]NNNC. A day raised
 * by 60 is a coordination number (samordningsnummer). The last digit is a Luhn check over the
 * ten digits YYMMDDNNN.
 */
object Personnummer {

    private val FORMAT = Regex("^(\\d{2})?(\\d{2})(\\d{2})(\\d{2})([-+]?)(\\d{3})(\\d)$")

    fun valid(personnummer: String): Boolean {
        val match = FORMAT.matchEntire(personnummer.trim()) ?: return false
        val (century, yy, mm, dd, _, serial, check) = match.destructured
        // A coordination day of 72 becomes 12 for the date check, while the Luhn input below keeps
        // the raw dd.
        val day = dd.toInt().let { if (it > 60) it - 60 else it }
        // Without a century the leap-day check uses 2000, a leap year, so 29 February passes.
        val year = if (century.isEmpty()) 2000 + yy.toInt() else (century + yy).toInt()
        if (!isValidCalendarDate(year, mm.toInt(), day)) return false
        return luhnCheckDigit(yy + mm + dd + serial) == check.toInt()
    }

    private fun luhnCheckDigit(digits: String): Int {
        var sum = 0
        digits.forEachIndexed { index, c ->
            var value = (c - '0') * if (index % 2 == 0) 2 else 1
            if (value > 9) value -= 9
            sum += value
        }
        // Even positions are doubled, so a 7 there gives 14, which is reduced to 5. A sum of 40
        // then gives 0, and a sum of 43 gives 7.
        return (10 - sum % 10) % 10
    }
}
