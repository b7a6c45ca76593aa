/*
 * Checks the format, the birth day and the check letter, in that order, and returns false at the
 * first failure. The day is read through decodeDigits, so substituted letters count as digits. The
 * checksum sums the first fifteen characters through values that depend on position.
 */
package com.ralsario.shared.i18n.validators.ssn.it

/**
 * Italian fiscal code (codice fiscale): six letters of surname and name, birth year, month letter,
 * birth day (plus 40 for women), place code and a check letter. Digits may be replaced by the
 * letters LMNPQRSTUV where two people would get the same code (omocodia).
 */
object ItalianFiscalCodeValidator {

    private val FORMAT = Regex(
        "^[A-Z]{6}[0-9LMNPQRSTUV]{2}[ABCDEHLMPRST][0-9LMNPQRSTUV]{2}[A-Z][0-9LMNPQRSTUV]{3}[A-Z]$"
    )

    private const val OMOCODIA_DIGITS = "LMNPQRSTUV"

    /** Values of the characters at odd (1st, 3rd, ...) positions, for 0-9 and then A-Z. */
    private val ODD_DIGIT_VALUES = intArrayOf(1, 0, 5, 7, 9, 13, 15, 17, 19, 21)
    private val ODD_LETTER_VALUES = intArrayOf(
        1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23
    )

    fun validateItalianFiscalCode(code: String): Boolean {
        val value = code.trim().uppercase()
        if (!FORMAT.matches(value)) return false

        val day = decodeDigits(value.substring(9, 11))
        // Accepts 1 to 31 and, for women, 41 to 71; the month letter is not checked against the
        // day.
        if (day !in 1..31 && day !in 41..71) return false

        var sum = 0
        for (i in 0 until 15) {
            val c = value[i]
            // Position i + 1 is odd when i is even.
            sum += if (i % 2 == 0) {
                if (c.isDigit()) ODD_DIGIT_VALUES[c - '0'] else ODD_LETTER_VALUES[c - 'A']
            } else {
                if (c.isDigit()) c - '0' else c - 'A'
            }
        }
        // Example: a sum of 100 leaves 22 modulo 26, so the check letter must be 'A' + 22, which
        // is W.
        return value[15] == 'A' + sum % 26
    }

    /**
     * Example: "5M" decodes to 51, since M is at index 1 of OMOCODIA_DIGITS.
     */
    private fun decodeDigits(s: String): Int = s.fold(0) { acc, c ->
        acc * 10 + if (c.isDigit()) c - '0' else OMOCODIA_DIGITS.indexOf(c)
    }
}
