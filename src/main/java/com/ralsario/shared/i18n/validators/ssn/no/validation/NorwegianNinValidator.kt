/*
 * Checks an 11-digit Norwegian identity number in three stages. The text must be exactly eleven
 * ASCII digits. The encoded birth date must be a real calendar date once the D- and H-number
 * offsets are removed and birthYear has picked the century. Both control digits must match what
 * controlDigit computes from the two weight tables.
 */
package com.ralsario.shared.i18n.validators.ssn.no.validation

import com.ralsario.shared.i18n.validators.ssn.isValidCalendarDate

/**
 * Norwegian national identity number (fødselsnummer), DDMMYYIIIKK, with its two modulus 11
 * control digits. D-numbers add 40 to the day, H-numbers add 40 to the month.
 */
object NorwegianNinValidator {

    private val WEIGHTS_1 = intArrayOf(3, 7, 6, 1, 8, 9, 4, 5, 2)
    private val WEIGHTS_2 = intArrayOf(5, 4, 3, 2, 7, 6, 5, 4, 3, 2)

    fun validateNorwegianNin(nin: String): Boolean {
        val value = nin.trim()
        // Only '0'..'9' passes, so each `it - '0'` below yields a digit from 0 to 9.
        if (value.length != 11 || !value.all { it in '0'..'9' }) return false
        val digits = value.map { it - '0' }

        var day = digits[0] * 10 + digits[1]
        var month = digits[2] * 10 + digits[3]
        // Subtracting 40 undoes the D- or H-number offset: a day of 41 becomes 1, and a month of
        // 52 becomes 12.
        if (day > 40) day -= 40
        if (month > 40) month -= 40
        val yy = digits[4] * 10 + digits[5]
        val year = birthYear(yy, digits[6] * 100 + digits[7] * 10 + digits[8]) ?: return false
        if (!isValidCalendarDate(year, month, day)) return false

        val k1 = controlDigit(digits, WEIGHTS_1) ?: return false
        if (k1 != digits[9]) return false
        val k2 = controlDigit(digits, WEIGHTS_2) ?: return false
        return k2 == digits[10]
    }

    /** The individual number tells the century of a two-digit birth year. */
    private fun birthYear(yy: Int, individual: Int): Int? = when {
        // Rules are tried in order. For example, individual 600 with yy 45 matches none of them
        // and gives null.
        individual <= 499 -> 1900 + yy
        individual <= 749 && yy >= 54 -> 1800 + yy
        individual >= 900 && yy >= 40 -> 1900 + yy
        yy <= 39 -> 2000 + yy
        else -> null
    }

    /** Null when the remainder gives 10, which no valid number has. */
    private fun controlDigit(digits: List<Int>, weights: IntArray): Int? {
        val sum = weights.indices.sumOf { weights[it] * digits[it] }
        // A sum of 130 leaves 9, giving 2. A sum of 121 leaves 0, giving 11 and so 0.
        return when (val k = 11 - sum % 11) {
            11 -> 0
            10 -> null
            else -> k
        }
    }
}
