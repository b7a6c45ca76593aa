package com.ralsario.android.sales.universal.saleshub.streetview

import android.content.Context
import android.util.TypedValue
import androidx.annotation.ColorInt
import com.ralsario.android.sales.universal.R

@ColorInt
private fun getThemeAccentColor(context: Context): Int {
  val value = TypedValue()
  val colorAccent = intArrayOf(R.attr.colorAccent)
  val array = context.obtainStyledAttributes(value.data, colorAccent)
  // If the theme leaves the attribute unset, the fallback of 0 gives a fully transparent colour.
  val baseColor = array.getColor(0, 0)
  // The colour is read before recycling, because a recycled TypedArray must not be used again.
  array.recycle()

  return baseColor
}
