package com.ralsario.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.view.GestureDetectorCompat

/**
 * Intercepts a single tap and hands it to onSingleTap, so children never see it. On a double tap,
 * the first tap's down and up are replayed to the children along with the second tap.
 */
abstract class TapInterceptorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val tapDetector = GestureDetectorCompat(context, GestureListener())
    /**
     * This is a separate detector with no tap listener, so scroll callbacks reach subclasses even
     * when taps are not intercepted. Its return value is never used.
     */
    private val scrollDetector =
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                this@TapInterceptorLayout.onScroll(e1, e2, distanceX, distanceY)
                return false
            }
        })

    private var doNotIntercept = false

    /**
     * Determine whether or not we should be intercepting tap events.
     *
     * @return true if tap events should be intercepted, otherwise false
     */
    open fun shouldInterceptTaps(): Boolean {
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // This is fed before the intercept check, so onScroll still fires when
        // shouldInterceptTaps() is false or during a replay.
        scrollDetector.onTouchEvent(ev)
        // dispatchTouchEvent passes through this method again. doNotIntercept lets the replayed
        // events go to the children instead of being caught a second time.
        return if (shouldInterceptTaps() && !doNotIntercept) {
            tapDetector.onTouchEvent(ev)
        } else {
            false
        }
    }

    /**
     * The method to handle a single-tap event.
     *
     * @param ev The motion event that triggered the method.
     */
    abstract fun onSingleTap(ev: MotionEvent)

    /**
     * Can be overridden to handle scrolling events.
     */
    open fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ) {
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        private var precedingDownEvent: MotionEvent? = null
        private var interceptedUpEvent: MotionEvent? = null

        override fun onDown(motionEvent: MotionEvent): Boolean {
            // This is copied because the framework may reuse the original event after dispatch.
            // The copy is needed later for the replay.
            precedingDownEvent = MotionEvent.obtain(motionEvent)
            return false
        }

        /**
         * Returning true makes onInterceptTouchEvent claim this up event, so children don't see
         * the first tap's release yet.
         */
        override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
            interceptedUpEvent = MotionEvent.obtain(motionEvent)

            //
            // SingleTapUp doesn't get fired again when the 2nd tap occurs which is why we cache it
            // and only trigger a tap once the single tap has been confirmed.
            //
            return true
        }

        override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
            if (precedingDownEvent != null && interceptedUpEvent != null) {

                //
                // Replay the cached down and up events to the children without intercepting them.
                //

                doNotIntercept = true
                // Both cached events are cleared right after dispatch, so a later double tap
                // cannot replay them again.
                dispatchTouchEvent(precedingDownEvent)
                precedingDownEvent = null
                dispatchTouchEvent(interceptedUpEvent)
                interceptedUpEvent = null
                doNotIntercept = false
            }
            // Returning false leaves the second down uncaught, so it reaches the children
            // directly.
            return false
        }

        // No second tap followed, so this is a single tap.
        override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
            // No replay will happen, so the cached events are dropped before the tap is handled
            // here.
            precedingDownEvent = null
            interceptedUpEvent = null
            onSingleTap(motionEvent)
            return true
        }

        // If the user starts scrolling, this ain't no single tap.
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent, distanceX: Float, distanceY: Float
        ): Boolean {
            // Clearing the down event alone is enough: onDoubleTap replays only when both cached
            // events are set.
            precedingDownEvent = null
            return false
        }

        // If the user long-presses, this ain't no single tap.
        override fun onLongPress(motionEvent: MotionEvent) {
            precedingDownEvent = null
        }

        // If the touch has been completed, there isn't going to be a double tap.
        override fun onDoubleTapEvent(motionEvent: MotionEvent): Boolean {
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                precedingDownEvent = null
            }
            return false
        }
    }
}
