package com.ralsario.android.widget.swipeableitem

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.R

/**
 * A [ItemTouchHelper.SimpleCallback] implementation that glosses over some of the logic
 * required to make recyclerview items swipeable. It is done by finding two views in the base item
 * layout: one with id [R.id.swipeable] that becomes the swipeable view and one with id
 * [R.id.leavebehind] that becomes the layout that appears below the swipeable view.
 *
 * The leavebehind view is only visible while the item is swiped; its alpha goes from [minAlpha]
 * to [maxAlpha] as the swipe approaches the delete threshold.
 */
abstract class OnSwipeListener<VH : RecyclerView.ViewHolder> : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

    private var mAdapter: RecyclerView.Adapter<*>? = null
    /** Fraction of the total item width that the swipeable view may be moved. */
    private val swipeRatio = 1f
    /** Fraction of the total item width that must be swiped to trigger the `onSwipe` fun. */
    private val deleteRatio = 0.50f
    /** Minimum alpha transparency for the leavebehind view. */
    private var minAlpha = 0.0f
    /** Maximum alpha transparency for the leavebehind view. */
    private val maxAlpha = 1.0f


    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Drag directions are 0, so items are never reordered.
        return false
    }

    abstract fun onSwipe(item: VH)

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        // Half the item width must be swiped before onSwiped fires.
        return deleteRatio
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // onSwipe is only called after setBaseAdapter has been called; before that a completed
        // swipe does nothing.
        mAdapter ?: return
        onSwipe(viewHolder as VH)
    }


    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val view = viewHolder.itemView
        val swipeableView = view?.findViewById<View>(R.id.swipeable)
        if (swipeableView == null) {
            super.clearView(recyclerView, viewHolder)
            return
        }

        // Only the swipeable child was translated, so it must be reset here; the default clearView
        // would only reset itemView.
        swipeableView.translationX = 0f

        val behind = viewHolder.itemView?.findViewById<View>(R.id.leavebehind)
                ?: return

        // The leavebehind is hidden once the gesture ends, so it never shows on a recycled,
        // unswiped item.
        behind.visibility = View.GONE
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float,
                             actionState: Int, isCurrentlyActive: Boolean) {
        // Swiped distance is clamped to swipeRatio of the item width, and alpha progress to
        // deleteRatio of it. For a 400px item, dX = 300 moves the view 300px but caps alpha
        // progress at 200px.
        val swipeoutDistance = viewHolder.itemView.width * swipeRatio
        val deleteDistance = viewHolder.itemView.width * deleteRatio
        val absDx = Math.abs(dX).coerceAtMost(swipeoutDistance)
        val absDxDelete = Math.abs(dX).coerceAtMost(deleteDistance)
        // The sign of dX keeps the swipe direction, and 0 means the item is at rest.
        val mult = Math.signum(dX)

        val swipeableView = viewHolder.itemView?.findViewById<View>(R.id.swipeable)
        if (swipeableView == null) {
            // Without a swipeable child, the default drawing moves the whole item, still clamped
            // to the item width.
            super.onChildDraw(c, recyclerView, viewHolder, absDx * mult, dY, actionState, isCurrentlyActive)
            return
        }

        if (mult == 0f) {
            swipeableView.translationX = 0f
        } else {
            swipeableView.translationX = (absDx * mult)
        }

        val behind = viewHolder.itemView?.findViewById<View>(R.id.leavebehind)
                ?: return

        if (mult == 0f) {
            behind.visibility = View.GONE

        } else {
            behind.visibility = View.VISIBLE
            // Alpha reaches maxAlpha at the delete threshold and stays there. For a 400px item, dX
            // = 100 gives 0.5 and dX = 300 gives 1.0.
            behind.alpha = minAlpha + ((maxAlpha - minAlpha) * absDxDelete / deleteDistance)
        }
    }

    /** Sets the [mAdapter] for this ItemTouchHelper.SimpleCallback. */
    fun setBaseAdapter(adapter: RecyclerView.Adapter<*>?) {
        mAdapter = adapter
    }
}
