/*
 * Builds a wrapping flex row inside a ButtonContainer and returns it through the container
 * override. Children placed in it flow left to right, wrap onto new rows and are separated by
 * drawable dividers. The flex layout is created, configured and attached to this view once, in
 * init.
 */
package com.ralsario.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.ralsario.android.sales.universal.R

/**
 * A ButtonContainer that lays out its buttons in a wrapping grid.
 */
open class GridPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ButtonContainer(context, attrs, defStyleAttr, defStyleRes) {

    private val containerLayout: FlexboxLayout

    init {
        containerLayout = FlexboxLayout(context).also { layout ->
            // horizontal orientation
            layout.flexDirection = FlexDirection.ROW
            // can wrap
            layout.flexWrap = FlexWrap.WRAP
            // SPACE_EVENLY spreads the leftover width of each row equally around its items, so a
            // short last row is spaced out rather than packed to one side.
            layout.justifyContent = JustifyContent.SPACE_EVENLY
            // divider
            layout.showDividerHorizontal = FlexboxLayout.SHOW_DIVIDER_MIDDLE
            // With SHOW_DIVIDER_MIDDLE, the horizontal drawable is drawn only between wrapped rows
            // and the vertical one only between items in a row, never at the outer edges.
            layout.dividerDrawableHorizontal = context.getDrawable(R.drawable.grid_picker_divider_h)
            layout.showDividerVertical = FlexboxLayout.SHOW_DIVIDER_MIDDLE
            layout.dividerDrawableVertical = context.getDrawable(R.drawable.grid_picker_divider_v)
            // Set layout params
            val lp = MarginLayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            )
            // Only the left and right margins use this size; the top and bottom margins stay 0.
            val margin = layout.resources.getDimensionPixelSize(R.dimen.margin)
            lp.setMargins(margin, 0, margin, 0)
            layout.layoutParams = lp
        }
        addView(containerLayout)
    }

    /**
     * Returns the same FlexboxLayout instance on every read, so anything added through container
     * gets the wrap, spacing and divider setup above.
     */
    override val container: ViewGroup get() {
        return containerLayout
    }
}
