/*
 * Masks a card number for display by wrapping the text in a CharSequence that swaps characters as
 * they are read, leaving the source text unchanged. The first shown index is found once, when the
 * wrapper is built, and both get and subSequence rely on it.
 */
package com.ralsario.android.util

import android.text.method.PasswordTransformationMethod
import android.view.View

/**
 * Shows every digit of a card number as a dot except the last four; the spaces of the formatted
 * number stay, e.g. "4111 1111 1111 1234" shows as "●●●● ●●●● ●●●● 1234".
 */
class CustomCreditCardTransformationMethod : PasswordTransformationMethod() {

  override fun getTransformation(source: CharSequence, view: View): CharSequence {
    return CardCharSequence(source)
  }

  private class CardCharSequence(private val source: CharSequence) : CharSequence {

    /** Index of the first of the last four digits; the digits from there on are shown. */
    private val firstShownIndex: Int = run {
      var digits = 0
      var index = source.length
      // Walks back from the end counting digits. For "4111 1111 1111 1234" it stops at index 15,
      // the '1' of "1234"; with fewer than four digits it reaches 0 and nothing is masked.
      while (index > 0 && digits < VISIBLE_DIGITS) {
        index--
        if (source[index].isDigit()) digits++
      }
      index
    }

    override val length: Int
      get() = source.length

    override fun get(index: Int): Char {
      val c = source[index]
      // Non-digits such as spaces pass through unchanged, so the digit grouping stays visible.
      return if (!c.isDigit() || index >= firstShownIndex) c else '\u25CF'
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
      // Built through get so that a slice is masked the same way as the whole text.
      return String(CharArray(endIndex - startIndex) { get(startIndex + it) })
    }
  }

  private companion object {
    const val VISIBLE_DIGITS = 4
  }
}
