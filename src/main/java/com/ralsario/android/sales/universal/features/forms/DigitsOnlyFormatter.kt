/*
 * Leaves typed text untouched and, on unFormat, keeps only digit characters; both methods ignore
 * locale.
 */
package com.ralsario.android.sales.universal.features.forms

import android.text.Editable

class DigitsOnlyFormatter : Formatter {
    override fun format(s: Editable, locale: String) {
        // Method is no-op; the input is left as typed
    }

    override fun unFormat(s: Editable, locale: String): String {
        val stringBuilder = StringBuilder()
        val editableString = s.toString()
        // Each character passes through isDigit, so "12-3 4" yields "1234" and empty input yields
        // an empty string.
        for (c in editableString) {
            if (c.isDigit()) {
                stringBuilder.append(c)
            }
        }
        return stringBuilder.toString()
    }
}
