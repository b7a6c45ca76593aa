/*
 * Converts text to full-width forms with ICU's Halfwidth-Fullwidth transliterator; numbers go
 * through their decimal string, e.g. 42 gives "４２".
 */
package com.ralsario.android.util.extensions

import com.ibm.icu.text.Transliterator

/** The text with its half-width characters in full width, e.g. "12-3" becomes "１２－３". */
fun String.fullWidth(): String = Transliterator.getInstance("Halfwidth-Fullwidth").transliterate(this)

fun Int.fullWidthString(): String = toString().fullWidth()
