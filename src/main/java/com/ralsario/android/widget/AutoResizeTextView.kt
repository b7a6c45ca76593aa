/*
 * Configures AppCompat's uniform auto-size once, at construction, with the text size resolved from
 * the layout and style as the upper bound.
 */
package com.ralsario.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

/**
 * TextView that shrinks its text, in 1 sp steps from the size set in the layout down to 8 sp, so a
 * long title fits its box.
 */
class AutoResizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        val density = resources.displayMetrics.scaledDensity
        // Example: a text size of 54 px at a scaled density of 3 gives 18 sp, so sizes step from 8
        // to 18 sp. The floor keeps the upper bound from falling below 8.
        val maxSp = (textSize / density).toInt().coerceAtLeast(MIN_TEXT_SIZE_SP)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this, MIN_TEXT_SIZE_SP, maxSp, 1, TypedValue.COMPLEX_UNIT_SP
        )
    }

    private companion object {
        const val MIN_TEXT_SIZE_SP = 8
    }
}
