/*
 * Helpers for the log viewer: one turns an arrow drawable by setting its level, animated unless
 * told otherwise, and one adds a span that indents the wrapped lines of a text.
 */
@file:JvmName("LumberjackLogViewerFragmentKt")

package com.ralsario.android.sales.universal.features.lumberjack.logviewer

import android.animation.ObjectAnimator
import android.graphics.drawable.RotateDrawable
import android.text.Spannable
import android.text.style.LeadingMarginSpan
import android.widget.Button

fun RotateDrawable.rotate(down: Boolean, animated: Boolean = true) {
    // RotateDrawable levels run from 0 to 10000 across its rotation range, so 10000 is the full
    // turn and 0 is none.
    val downRotateLevel = 10000
    val upRotateLevel = 0
    val level = if (down) downRotateLevel else upRotateLevel

    if (animated) {
        ObjectAnimator.ofInt(
            this,
            "level",
            *intArrayOf(this.level, level)
        ).start()
    } else {
        this.level = level
    }
}

val Button.arrowDrawable: RotateDrawable
    get() = (compoundDrawablesRelative)[0] as RotateDrawable

fun Spannable.indentWrappedLines(): Spannable {
    val indentationSizeInDp = 50
    val indentation = LeadingMarginSpan.Standard(0, indentationSizeInDp)
    setSpan(indentation, 0, this.length, 0)

    return this
}
