/*
 * A DrawerLayout with no dimming scrim whose drawers cannot be swiped open. It starts locked
 * closed and is unlocked only while a drawer is open, through both the drawer listener and the
 * openDrawer and closeDrawer overrides. Touch interception is handed to DrawerLayout only when the
 * topmost child under the touch has LEFT or RIGHT absolute gravity, so other touches go straight
 * to the content.
 */
package com.ralsario.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout

class SideSheetDrawerLayout
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : DrawerLayout(context, attrs, defStyle) {

    init {
        // A transparent scrim leaves the content behind an open drawer undimmed.
        setScrimColor(Color.TRANSPARENT)
        // LOCKED_CLOSED stops the user from opening a drawer by gesture, while openDrawer calls
        // from code still work.
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED)
        addDrawerListener(object : SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                setDrawerLockMode(LOCK_MODE_UNLOCKED)
            }

            override fun onDrawerClosed(drawerView: View) {
                setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED)
            }
        })
    }

    // When closed, lock the drawer.
    override fun closeDrawer(drawerView: View, animate: Boolean) {
        // The flag makes a nested call made while super.closeDrawer is running do nothing; the
        // lock is set to closed afterwards.
        if (!closing) {
            closing = true
            super.closeDrawer(drawerView, animate)
            setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED)
            closing = false
        }
    }

    // When opening, unlock the drawer.
    override fun openDrawer(drawerView: View, animate: Boolean) {
        // Same re-entry guard as closeDrawer, but it unlocks the drawer so the user can swipe it
        // closed.
        if (!opening) {
            opening = true
            super.openDrawer(drawerView, animate)
            setDrawerLockMode(LOCK_MODE_UNLOCKED)
            opening = false
        }
    }

    // Only intercept touches that land on a drawer view.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val isDrawerView = isDrawerView(findTopChildUnder(ev.x.toInt(), ev.y.toInt()))
        // Any exception thrown by DrawerLayout's own interception is caught and treated as not
        // intercepting.
        return try {
            if (isDrawerView) super.onInterceptTouchEvent(ev)
            else false
        } catch (e: Exception) {
            false
        }
    }

    private var opening = false
    private var closing = false

    private fun findTopChildUnder(x: Int, y: Int): View? {
        // Scans from the last child, which is drawn on top. The bounds include left and top but
        // exclude right and bottom, and the result is null when no child contains the point.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (x >= child.left && x < child.right && y >= child.top && y < child.bottom) {
                return child
            }
        }
        return null
    }

    private fun isDrawerView(view: View?): Boolean {
        if (null == view) return false
        // Resolves START and END to absolute sides using the view's layout direction, so START in
        // a right-to-left layout becomes RIGHT.
        val lp = view.layoutParams as LayoutParams
        val gravity = GravityCompat.getAbsoluteGravity(
            lp.gravity,
            ViewCompat.getLayoutDirection(view)
        )

        return when {
            // Content without a LEFT or RIGHT gravity bit returns false here.
            gravity and (Gravity.LEFT) != 0 -> true
            gravity and (Gravity.RIGHT) != 0 -> true
            else -> false
        }
    }
}
