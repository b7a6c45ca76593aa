/*
 * Adjusts colors in HSV space. Each adjuster converts with colorAsHSV, changes one component,
 * wraps or clamps it into range, and rebuilds it with Color.HSVToColor, which returns an opaque
 * color. Also maps a nullable color to transparent and a score to a color resource.
 */
package com.ralsario.android.util

import android.graphics.Color

import androidx.annotation.CheckResult
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R

object ColorUtils {

  fun offsetHue(@ColorInt color: Int, hueOffset: Float): Int {
    val hsv = colorAsHSV(color)
    hsv[0] += hueOffset
    // Kotlin's % keeps the sign of the dividend. A -30 offset on hue 10 gives -20, which the next
    // line lifts to 340.
    hsv[0] %= 360f
    if (hsv[0] < 0) hsv[0] += 360f
    return Color.HSVToColor(hsv)
  }

  fun multiplySaturation(@ColorInt color: Int, saturationMultiple: Float): Int {
    val hsv = colorAsHSV(color)
    hsv[1] *= saturationMultiple
    // Saturation is clamped to 0..1. For example, 0.6 times 2 gives 1, and any negative multiple
    // gives 0.
    when {
      (hsv[1] > 1f) -> hsv[1] = 1f
      (hsv[1] < 0f) -> hsv[1] = 0f
    }
    return Color.HSVToColor(hsv)
  }

  fun multiplyBrightness(@ColorInt color: Int, brightnessMultiple: Float): Int {
    val hsv = colorAsHSV(color)
    hsv[2] *= brightnessMultiple
    when {
      (hsv[2] > 1f) -> hsv[2] = 1f
      (hsv[2] < 0f) -> hsv[2] = 0f
    }
    return Color.HSVToColor(hsv)
  }

  /**
   * @param color The Android Color to be converted to HSV
   * @return The three elements of @id color in HSV format: Hue (0.0 <= h <= 360.0), Saturation (0.0 <= s <= 1.0), and Brightness (0.0 <= b <= 1.0)
   */
  @JvmStatic
  @CheckResult
  fun colorAsHSV(@ColorInt color: Int): FloatArray {
    val hsv = floatArrayOf(0f, 0f, 0f)
    Color.colorToHSV(color, hsv)
    return hsv
  }

  @JvmStatic
  @ColorInt
  fun integerAsColor(color: Int?): Int {
    return color ?: Color.TRANSPARENT
  }

  @JvmStatic
  @ColorInt
  fun getDataGridV2Color(finalScore: Number): Int {
    val context = Application.getInstance()
    // Scores above 7 are good, scores above 3 up to 7 are ok, and 0 through 3 are bad. Negatives
    // and NaN fall to gray, so 3.0 is bad and 3.01 is ok.
    val colorRes = when {
      finalScore.toDouble() > 7.0 -> R.color.data_grid_score_good
      finalScore.toDouble() > 3.0 -> R.color.data_grid_score_ok
      finalScore.toDouble() >= 0.0 -> R.color.data_grid_score_bad
      else -> R.color.sr_gray
    }
    return ContextCompat.getColor(context, colorRes)
  }
}
