/*
 * Converts dp values to pixels, using the application's display metrics unless others are passed.
 */
package com.ralsario.android.util

import android.util.DisplayMetrics
import android.util.TypedValue
import com.ralsario.android.sales.universal.Application

object ViewUtils {

    /**
     * The result is truncated: at density 2.75, 3 dp gives 8.25, returned as 8.
     */
    @JvmStatic fun dpToPx(
        dp: Float, displayMetrics: DisplayMetrics = Application.getInstance().resources.displayMetrics
    ): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics).toInt()
}
