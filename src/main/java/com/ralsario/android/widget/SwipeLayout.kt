/*
 * Tracks one gesture at a time through downX, downY and startOffset, which are set on every down.
 * The first move past the touch slop that is more horizontal than vertical starts a drag. After
 * that, each move sets the front view's translationX, clamped to the reveal width of the side it
 * uncovers. On release, settle animates to the open edge or back to zero and reports an edge stick
 * once the animation ends.
 */
package com.ralsario.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A list row whose front view (the last child) slides sideways to uncover the actions beneath it:
 * dragging right uncovers the first child (left actions), dragging left the second child (right
 * actions). A released drag past half of the actions' width sticks open at that edge, otherwise
 * the row slides back. The listener hears when a swipe starts, when the front reaches the end of
 * the actions (clamp) and when it sticks open at an edge.
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnSwipeListener {
        fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean)
        fun onSwipeClampReached(swipeLayout: SwipeLayout, moveToRight: Boolean)
        fun onLeftStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean)
        fun onRightStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean)
    }

    /**
     * isLeftSwipeEnabled allows positive offsets toward the left actions, isRightSwipeEnabled
     * negative ones toward the right actions; a disabled side clamps its direction to 0.
     */
    var isLeftSwipeEnabled = true
    var isRightSwipeEnabled = true

    private var listener: OnSwipeListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0f
    private var dragging = false
    private var clampReached = false

    /**
     * With two children only left actions exist; right actions need a third child beneath the
     * front.
     */
    private val frontView: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null
    private val leftView: View? get() = if (childCount > 1) getChildAt(0) else null
    private val rightView: View? get() = if (childCount > 2) getChildAt(1) else null

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        this.listener = listener
    }

    /**
     * Slides the front view back to its resting place.
     */
    fun animateReset() {
        frontView?.animate()?.translationX(0f)?.setDuration(ANIMATION_MS)?.start()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Starting from the current translation lets an open row be dragged on from where
                // it rests.
                startOffset = frontView?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging) startDragIfHorizontal(ev)
        }
        // Returning true from the first horizontal move takes the gesture from the children; later
        // events then go to onTouchEvent.
        return dragging
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val front = frontView ?: return super.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startOffset = front.translationX
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves within the slop, or steeper than horizontal, are consumed without moving
                // the front.
                if (!dragging && !startDragIfHorizontal(ev)) return true
                front.translationX = clampOffset(startOffset + ev.x - downX)
                val limit = if (front.translationX > 0) revealWidth(leftView, true) else revealWidth(rightView, false)
                // Example: a left reveal width of 120 and a drag to 150 clamp at 120 and fire
                // onSwipeClampReached once. It fires again only after the front leaves the limit
                // and comes back.
                val atClamp = front.translationX != 0f && abs(front.translationX) >= limit
                if (atClamp && !clampReached) listener?.onSwipeClampReached(this, front.translationX > 0)
                clampReached = atClamp
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) settle(front)
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    private fun startDragIfHorizontal(ev: MotionEvent): Boolean {
        val dx = ev.x - downX
        // Example: with a touch slop of 8 px, dx 12 and dy 5 start a drag, while dx 12 and dy 20
        // leave the touch to the children and the parent.
        if (abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
            dragging = true
            clampReached = false
            parent?.requestDisallowInterceptTouchEvent(true)
            listener?.onBeginSwipe(this, dx > 0)
        }
        return dragging
    }

    private fun clampOffset(offset: Float): Float = when {
        offset > 0 -> if (isLeftSwipeEnabled && leftView != null) minOf(offset, revealWidth(leftView, true)) else 0f
        offset < 0 -> if (isRightSwipeEnabled && rightView != null) maxOf(offset, -revealWidth(rightView, false)) else 0f
        else -> 0f
    }

    private fun settle(front: View) {
        val offset = front.translationX
        // Direction of the whole gesture, measured from where the front rested at the down, not
        // from zero.
        val moveToRight = offset > startOffset
        val target = when {
            // Example: a right reveal width of 160 and a release at -90 pass half of it, 80, so
            // the row sticks open at -160. A release at -60 slides back to 0.
            offset > 0 && offset >= revealWidth(leftView, true) / 2 -> revealWidth(leftView, true)
            offset < 0 && -offset >= revealWidth(rightView, false) / 2 -> -revealWidth(rightView, false)
            else -> 0f
        }
        // The edge callbacks run only after the animation ends and only for a non-zero target;
        // sliding back to 0 reports nothing.
        front.animate().translationX(target).setDuration(ANIMATION_MS).withEndAction {
            when {
                target > 0 -> listener?.onLeftStickyEdge(this, moveToRight)
                target < 0 -> listener?.onRightStickyEdge(this, moveToRight)
            }
        }.start()
    }

    /**
     * How far the front moves to show the actions fully: the extent of the actions' children on
     * their side, or the whole action view when it has none.
     */
    private fun revealWidth(side: View?, fromLeft: Boolean): Float {
        if (side == null) return 0f
        if (side !is ViewGroup || side.childCount == 0) return side.width.toFloat()
        var extent = 0
        for (i in 0 until side.childCount) {
            val child = side.getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Left actions span from the group's left edge to the farthest child right edge, right
            // actions from the nearest child left edge to the group's right edge. For example, a
            // 400 px right group with children starting at 250 and 320 gives 150.
            extent = maxOf(extent, if (fromLeft) child.right else side.width - child.left)
        }
        return (if (extent > 0) extent else side.width).toFloat()
    }

    private companion object {
        const val ANIMATION_MS = 200L
    }
}
