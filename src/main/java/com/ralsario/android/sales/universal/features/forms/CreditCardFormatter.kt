/*
 * Reformats card-number input in place into runs of four digits separated by single spaces, and
 * strips the spaces out again to give the raw value.
 */
package com.ralsario.android.sales.universal.features.forms

import android.text.Editable

class CreditCardFormatter : Formatter {
    private val spaceChar = ' '

    override fun format(s: Editable, locale: String) {
        if (s.isEmpty()) {
            return
        }

        val sb = StringBuilder()

        var num = 1
        for (c in s.toString()) {
            // insert a space after every fourth digit

            if (num % 4 == 0 && c != spaceChar) {
                sb.append(c)
                sb.append(spaceChar)
            }

            // prevent unnecessary space
            else if (c != spaceChar) {
                sb.append(c)
            }

            if (c.isDigit()) num++
        }

        // remove trailing whitespace
        if (sb.isNotEmpty() && sb[sb.lastIndex] == spaceChar) {
            // Drops the space left after a final fourth digit, so 1234 stays 1234.
            sb.replace(sb.lastIndex, sb.lastIndex + 1, "")
        }

        // only replace input if it needs replacement
        if (sb.toString() != s.toString()) {
            // Replacing an Editable notifies its text watchers, so leaving already-formatted text
            // alone avoids a needless edit.
            s.replace(0, s.length, sb.toString())
        }
    }

    override fun unFormat(s: Editable, locale: String): String {
        val sb = StringBuilder()

        for (c in s.toString()) {
            // Strips every space, typed or inserted by format; other characters pass through.
            if (c != spaceChar) sb.append(c)
        }

        return sb.toString()
    }
}
