/*
 * Never intercepts and never consumes touches, so the pager's own drag never starts and every
 * touch stays with the page content. Pages change only through calls such as setCurrentItem.
 */
package com.ralsario.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose pages change only from code or its tabs, never by a swipe, so gestures inside
 * the pages (lists, maps) are left alone.
 */
class NonSwipeableViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean = false
}
