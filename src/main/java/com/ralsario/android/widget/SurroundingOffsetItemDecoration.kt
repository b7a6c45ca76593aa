/*
 * Computes each item's offsets from its adapter position and the item count: left and top take the
 * start value, right and bottom the end value.
 */
package com.ralsario.android.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Surrounds every item with the same offset, so items are `offset` apart and the outer items keep
 * `offset` to the list's edges. Neighbouring items share the gap: each side gets half of it, the
 * outer edges the full offset.
 */
class SurroundingOffsetItemDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = state.itemCount - 1
        val half = offset / 2
        // Example: an offset of 16 gives the first item 16 on the left and top and 8 on the right
        // and bottom, and middle items 8 on every side.
        val start = if (position == 0) offset else half
        val end = if (position == last) offset else half
        outRect.set(start, start, end, end)
    }
}
