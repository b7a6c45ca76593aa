/*
 * A singleton swipe listener whose four callbacks all do nothing, for a SwipeLayout that needs a
 * listener but should not react to swipes.
 */
package com.ralsario.android.util.extensions

import com.ralsario.android.widget.SwipeLayout

object SwipeLayoutAction : SwipeLayout.OnSwipeListener {
    override fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean) {
    }

    override fun onSwipeClampReached(swipeLayout: SwipeLayout, moveToRight: Boolean) {
    }

    override fun onLeftStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) {
    }

    override fun onRightStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean) {

    }
}
