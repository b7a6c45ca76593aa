/*
 * Drops the last character only when it equals the target; earlier occurrences stay.
 */
package com.ralsario.android.util.extensions

import kotlin.text.removeRange

fun CharSequence.removeDisallowedUserEnteredChars(targetCharacter: Char): CharSequence {
    if (this.isNotEmpty() && this[this.lastIndex] == targetCharacter) {
        return this.removeRange(this.lastIndex, this.lastIndex + 1).toString()
    }
    return this
}
