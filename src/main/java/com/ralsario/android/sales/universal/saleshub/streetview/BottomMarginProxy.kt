package com.ralsario.android.sales.universal.saleshub.streetview

import android.view.View
import android.widget.RelativeLayout

/**
 * Abstraction of a view's `bottomMargin` in its `ViewGroup.layoutParams` if they are
 * `RelativeLayout.LayoutParams`; or returns 0/ignore the set request otherwise.
 */
internal class BottomMarginProxy(val recycler: View) {
    var marginBottom: Int
        get() = (recycler.layoutParams as? RelativeLayout.LayoutParams)?.bottomMargin ?: 0
        set(value) {
            (recycler.layoutParams as? RelativeLayout.LayoutParams)
                ?.also {
                    it.bottomMargin = value
                    // Mutating the layout params in place does not re-measure the view, so
                    // requestLayout is needed for the new margin to show.
                    recycler.requestLayout()
                }
        }
}
