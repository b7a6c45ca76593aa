/*
 * ViewPager whose touch paging depends on swipeEnabled and which treats any SketchBoard child as
 * scrollable.
 */
package com.ralsario.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.ralsario.android.sales.universal.tools.sketchboard.SketchBoard

class CustomViewPager : ViewPager {
    private var swipeEnabled = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While swipeEnabled is false the pager neither handles nor intercepts touches, so pages
        // change only from code.
        return if (swipeEnabled) super.onTouchEvent(event) else false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (swipeEnabled) super.onInterceptTouchEvent(event) else false
    }

    override fun canScroll(v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        // Reporting a SketchBoard as scrollable leaves drags on it to the board instead of turning
        // the page.
        return v is SketchBoard || super.canScroll(v, checkV, dx, x, y)
    }
}
