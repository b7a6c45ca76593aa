/*
 * Masks password text with dots, revealing at most one character while the field is focused. The
 * singleton's focus flag and unmask index are read on each character access, so changing them also
 * affects sequences already handed out.
 */
package com.ralsario.android.sales.universal.features.forms

import android.text.method.PasswordTransformationMethod
import android.view.View

object PwdTransformation : PasswordTransformationMethod() {
    private var isFocused = false
    private var unmaskIndex = -1

    override fun getTransformation(source: CharSequence?, view: View?): CharSequence = PwdCharSequence(source ?: "")

    /**
     * Resetting the index here means a revealed character goes back to a dot after any focus
     * change.
     */
    fun setFocus(focused: Boolean) {
        isFocused = focused
        unmaskIndex = -1
    }

    fun setUnmaskIndex(unmaskIndex: Int) {
        this.unmaskIndex = unmaskIndex
    }

    private class PwdCharSequence(val source: CharSequence) : CharSequence {
        override val length get() = source.length

        override fun get(index: Int): Char = if (isFocused && unmaskIndex == index)
            source[index]
        else '\u25CF'

        override fun subSequence(startIndex: Int, endIndex: Int) =
            String(CharArray(endIndex - startIndex) { get(startIndex + it) })
    }
}
