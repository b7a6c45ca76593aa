package com.ralsario.android.util

import android.text.method.PasswordTransformationMethod
import android.view.View

/**
 * Shows every character as a dot except the last [numUnobfuscatedDigits], e.g. 2 shows
 * "123456" as "●●●●56".
 */
class CustomPasswordTransformationMethod(private val numUnobfuscatedDigits: Int) : PasswordTransformationMethod() {

  override fun getTransformation(source: CharSequence, view: View): CharSequence {
    return PasswordCharSequence(source)
  }

  private inner class PasswordCharSequence(private val source: CharSequence) : CharSequence {

    override val length: Int
      get() = source.length

    /**
     * Text no longer than the count shows in full, since length minus count is at most 0; a count
     * of 0 masks every character.
     */
    override fun get(index: Int): Char =
      if (index >= source.length - numUnobfuscatedDigits) source[index] else '\u25CF'

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
      // Copies through get so that a slice stays masked.
      return String(CharArray(endIndex - startIndex) { get(startIndex + it) })
    }
  }
}
