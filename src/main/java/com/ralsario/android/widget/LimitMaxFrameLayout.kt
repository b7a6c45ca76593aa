/*
 * Caps its own measured width and height, either at a fixed dimension or at a fraction of the size
 * the parent offers. The constructor parses the two LimitMaxFrameLayout attributes into nullable
 * fields. onMeasure rewrites the incoming measure specs as AT_MOST limits before FrameLayout
 * measures itself and its children.
 */
package com.ralsario.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import com.ralsario.android.sales.universal.R

class LimitMaxFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Null means no limit on that axis. If both a max and a percentage are set through these
     * public properties, onMeasure uses the max.
     */
    var widthMax: Int? = null
    var widthPercentage: Float? = null
    var heightMax: Int? = null
    var heightPercentage: Float? = null

    init {
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.LimitMaxFrameLayout, defStyleAttr, defStyleRes)

        val typedValue = TypedValue()

        // Index 1 of the styleable holds the width limit
        if (array.getValue(1, typedValue)) {
            // Any other value type, such as a plain integer, is ignored and leaves the width
            // unlimited.
            when (typedValue.type) {
                TypedValue.TYPE_DIMENSION -> {
                    widthMax = typedValue.getDimension(resources.displayMetrics).toInt()
                }
                TypedValue.TYPE_FRACTION -> {
                    // With base and pbase both 1, both 50% and 50%p give 0.5, so the stored value
                    // is a plain multiplier.
                    widthPercentage =
                        typedValue.getFraction(1.0f, 1.0f)
                }
            }
        }

        // Index 0 of the styleable holds the height limit
        if (array.getValue(0, typedValue)) {
            when (typedValue.type) {
                TypedValue.TYPE_DIMENSION -> {
                    heightMax = typedValue.getDimension(resources.displayMetrics).toInt()
                }
                TypedValue.TYPE_FRACTION -> {
                    heightPercentage =
                        typedValue.getFraction(1.0f, 1.0f)
                }
            }
        }
        // Recycled only after both attributes are read, because getValue needs the array to still
        // be valid.
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var finalWidthMeasureSpec = widthMeasureSpec
        var finalHeightMeasureSpec = heightMeasureSpec

        if (widthMax != null) {
            // The fixed cap replaces the parent's spec entirely and does not combine with it.
            finalWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMax!!, MeasureSpec.AT_MOST)
        } else if (widthPercentage != null) {
            // If the parent offers 1000 px and widthPercentage is 0.5, the result is AT_MOST 500.
            // An EXACTLY spec from the parent also becomes an upper bound.
            finalWidthMeasureSpec = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthMeasureSpec) * widthPercentage!!).toInt(), MeasureSpec.AT_MOST)
        }

        if (heightMax != null) {
            finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMax!!, MeasureSpec.AT_MOST)
        } else if (heightPercentage != null) {
            finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(heightMeasureSpec) * heightPercentage!!).toInt(), MeasureSpec.AT_MOST)
        }

        super.onMeasure(finalWidthMeasureSpec, finalHeightMeasureSpec)
    }
}
