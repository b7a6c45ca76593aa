/*
 * Formats US Social Security numbers with dashes as the user types and strips the dashes back out.
 * For any other locale, formatting leaves the text untouched and unformatting returns it as is.
 */
package com.ralsario.android.sales.universal.features.forms

import android.text.Editable

class SSNFormatter : Formatter {
    private val dashChar = '-'

    override fun format(s: Editable, locale: String) {
        when(locale) {
            "US" -> formatUS(s)
        }
    }

    // Rebuilds the text as XXX-XX-XXXX, putting a dash before the 4th and 6th digits
    private fun formatUS(s: Editable) {
        val string = s.toString()
        if (string.isEmpty()) {
            return
        }
        // Starts at 1 and advances only on digits, so it holds the position of the next digit to
        // be read.
        var digits = 1
        val buf = StringBuilder()
        // Existing dashes are dropped and added again where they belong, so "123456789" becomes
        // "123-45-6789" and "12-3" becomes "123".
        for (ch in string) {
            when {
                digits == 4 && ch != dashChar -> {
                    buf.append(dashChar)
                    buf.append(ch)
                }
                digits == 6 && ch != dashChar -> {
                    buf.append(dashChar)
                    buf.append(ch)
                }
                ch != dashChar -> {
                    buf.append(ch)
                }
            }
            if (ch.isDigit()) {
                ++digits
            }
        }
        val formatted = buf.toString()
        // Replaces only on change, leaving already formatted text unedited.
        if (string != formatted) {
            s.replace(0, string.length, formatted)
        }
    }

    override fun unFormat(s: Editable, locale: String): String = when(locale) {
        "US" -> unFormatRemoveDashes(s)
        else -> s.toString()
    }

    private fun unFormatRemoveDashes(s: Editable) =
        s.toString().replace(dashChar.toString(), "")
}
