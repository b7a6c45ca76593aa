/*
 * Shows text field content as dots while keeping dashes visible, and can reveal one position while
 * the field is focused. PasswordCharSequence reads isFocused and unmaskIndex on every character
 * lookup, so setUnmaskIndex and setFocus change the display without a new transformation. Each
 * focus change resets unmaskIndex to -1, which hides every character again.
 */
package com.ralsario.android.util

import android.graphics.Rect
import android.text.method.PasswordTransformationMethod
import android.view.View

class CustomSSNTransformationMethod : PasswordTransformationMethod() {

  private var isFocused = false

  /**
   * The value -1 means no position is revealed.
   */
  private var unmaskIndex = -1

  fun setUnmaskIndex(unmaskIndex: Int) {
    this.unmaskIndex = unmaskIndex
  }

  fun setFocus(isFocused: Boolean) {
    this.isFocused = isFocused
  }

  fun getUnmaskedIndex(): Int = unmaskIndex

  override fun getTransformation(source: CharSequence, view: View): CharSequence {
    return PasswordCharSequence(source)
  }

  override fun onFocusChanged(
    view: View?,
    sourceText: CharSequence?,
    focused: Boolean,
    direction: Int,
    previouslyFocusedRect: Rect?
  ) {
    super.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect)
    isFocused = focused
    unmaskIndex = -1
  }

  private inner class PasswordCharSequence internal constructor(private val source: CharSequence) : CharSequence {

    override val length: Int
      get() = source.length

    override fun get(index: Int): Char {
      // Dashes stay visible; only the unmasked position shows its digit while focused
      return if (source[index] != '-') {
        if (isFocused && index == unmaskIndex) {
          source[index]
        } else '\u25CF'
      } else source[index]
    }

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
      // Builds the slice through get, so a subsequence is masked the same way as the whole text.
      return String(CharArray(endIndex - startIndex) { get(startIndex + it) })
    }
  }
}
