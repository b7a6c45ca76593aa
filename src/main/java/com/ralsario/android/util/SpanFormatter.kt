/*
 * Fills format specifiers into a SpannableStringBuilder copy of the format, one at a time from
 * left to right. Each pass finds the next specifier at or after start, works out its replacement
 * and splices it in. It then resumes after the inserted text, so argument text is never scanned
 * for specifiers. A plain %s with a CharSequence argument goes in as is and keeps its spans;
 * everything else goes through String.format.
 */
package com.ralsario.android.util

import android.text.SpannableStringBuilder
import java.util.Locale
import java.util.regex.Pattern

/**
 * String.format for styled text: the spans of the format and of CharSequence arguments given
 * to a plain %s survive. Every other specifier is formatted by String.format.
 */
object SpanFormatter {

    private val SPECIFIER: Pattern =
        Pattern.compile("%(\\d+\\$)?([-#+ 0,(<]*)?(\\d+)?(\\.\\d+)?([tT])?([a-zA-Z%])")

    @JvmStatic
    fun format(format: CharSequence, vararg args: Any?): CharSequence =
        format(Locale.getDefault(), format, *args)

    @JvmStatic
    fun format(locale: Locale, format: CharSequence, vararg args: Any?): CharSequence {
        val out = SpannableStringBuilder(format)
        var start = 0
        var nextArg = 0
        var lastArg = -1
        while (start < out.length) {
            // A new matcher each pass, because the previous replace changed the text it scans.
            val m = SPECIFIER.matcher(out)
            if (!m.find(start)) break
            val position = m.group(1)
            val flags = m.group(2) ?: ""
            val conversion = m.group(6)
            val replacement: CharSequence = when (conversion) {
                "%" -> "%"
                "n" -> "\n"
                else -> {
                    // Example: "%2$s %<s %s" reads argument indexes 1, 1, then 0, because explicit
                    // positions and < leave the running nextArg alone.
                    val index = when {
                        flags.contains('<') -> lastArg
                        position != null -> position.dropLast(1).toInt() - 1
                        else -> nextArg++
                    }
                    lastArg = index
                    val arg = args.getOrNull(index)
                    val plain = conversion == "s" && flags.isEmpty() && m.group(3) == null && m.group(4) == null
                    if (plain && arg is CharSequence) {
                        arg
                    } else {
                        val spec = "%" + flags.replace("<", "") + (m.group(3) ?: "") +
                                (m.group(4) ?: "") + (m.group(5) ?: "") + conversion
                        String.format(locale, spec, arg)
                    }
                }
            }
            out.replace(m.start(), m.end(), replacement)
            start = m.start() + replacement.length
        }
        return out
    }
}
