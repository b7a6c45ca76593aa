package com.ralsario.android.sales.universal.features.forms

import android.text.Editable

class PlainNumberFormatter(private val maxSignificantDigits : Int) : Formatter {
    override fun format(s: Editable, locale: String) {
        if (s.isEmpty())
            return

        // Once the integer part overflows, insert a decimal point after the significant digits
        if (s.length == maxSignificantDigits + 1 && s[s.lastIndex] != '.') {
            // With maxSignificantDigits = 3, typing "1234" becomes "123.4".
            s.insert(maxSignificantDigits, ".")
        }
    }

    override fun unFormat(s: Editable, locale: String): String {
        // Returns the text as shown, including any inserted point.
        return s.toString()
    }
}
