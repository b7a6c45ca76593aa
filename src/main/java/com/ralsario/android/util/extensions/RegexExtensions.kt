/*
 * Regex helpers: take the first capture group of a match, and build a pattern that accepts either
 * the half-width or full-width form of a text.
 */
package com.ralsario.android.util.extensions

import com.ibm.icu.text.Transliterator
import java.util.regex.Pattern

fun String.findSingleRegexGroup(input: String): String {
    return Pattern.compile(this).findSingleRegexGroup(input)
}

fun Pattern.findSingleRegexGroup(input: String): String {
    return matcher(input).run {
        // Gives an empty string when nothing matches or when group 1 took no part in the match.
        if (find()) group(1) ?: "" else ""
    }
}

fun String.halfOrFullWidth(): String {
    val half2full = Transliterator.getInstance("Halfwidth-Fullwidth")
    val full2half = Transliterator.getInstance("Fullwidth-Halfwidth")
    // Metacharacters in the text are not quoted, so they stay active; "A1" becomes "(?:Ａ１|A1)".
    return "(?:${half2full.transliterate(this)}|${full2half.transliterate(this)})"
}
