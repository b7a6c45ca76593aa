/*
 * Applies a color filter to a Drawable from a PorterDuff mode on any Android version. On API 29
 * and above the mode is translated by blendMode into a BlendModeColorFilter. Older versions use
 * the PorterDuff setColorFilter overload.
 */
package com.ralsario.android.util.extensions

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff.Mode
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi

fun Drawable.setColorFilterCompat(@ColorInt color: Int, mode: Mode) {
    // This check keeps blendMode, which requires API 29, from being reached on older devices.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        colorFilter = BlendModeColorFilter(color, mode.blendMode())
    } else {
        setColorFilter(color, mode)
    }
}

@RequiresApi(Build.VERSION_CODES.Q)
private fun Mode.blendMode(): BlendMode = when (this) {
    Mode.CLEAR -> BlendMode.CLEAR
    Mode.SRC -> BlendMode.SRC
    Mode.DST -> BlendMode.DST
    Mode.SRC_OVER -> BlendMode.SRC_OVER
    Mode.DST_OVER -> BlendMode.DST_OVER
    Mode.SRC_IN -> BlendMode.SRC_IN
    Mode.DST_IN -> BlendMode.DST_IN
    Mode.SRC_OUT -> BlendMode.SRC_OUT
    Mode.DST_OUT -> BlendMode.DST_OUT
    Mode.SRC_ATOP -> BlendMode.SRC_ATOP
    Mode.DST_ATOP -> BlendMode.DST_ATOP
    Mode.XOR -> BlendMode.XOR
    Mode.DARKEN -> BlendMode.DARKEN
    Mode.LIGHTEN -> BlendMode.LIGHTEN
    Mode.MULTIPLY -> BlendMode.MULTIPLY
    Mode.SCREEN -> BlendMode.SCREEN
    // ADD maps to the PLUS blend mode.
    Mode.ADD -> BlendMode.PLUS
    Mode.OVERLAY -> BlendMode.OVERLAY
}
