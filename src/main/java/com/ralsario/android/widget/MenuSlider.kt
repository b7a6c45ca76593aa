/*
 * Builds a horizontally scrolling row of buttons with an optional close button, accent line and
 * lead text, and animates the whole bar into and out of view. Buttons added through the
 * ButtonContainer base land in the inner LinearLayout, and onContentSet shows a sync indicator
 * while that row is empty. showStatusMenu and hideStatusMenu each run an AnimatorSet that changes
 * the accent line width and the close and lead text alpha. Alongside it, the buttons that
 * visibleItems finds on screen are staggered through the shared Worker handler. hideStatusMenu
 * hands control back through its callback when that set ends.
 */
package com.ralsario.android.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children

import com.ralsario.android.sales.universal.R

abstract class MenuSlider
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    ButtonContainer(context, attrs, defStyleAttr, defStyleRes) {
    // Read once in init; when false, the close button, accent line and lead text are hidden and no
    // click listener is attached.
    private var isCloseable = false

    // With attachToRoot true, inflate returns this view itself, so root.animate() and
    // root.translationY move the whole slider.
    private val root = LayoutInflater.from(context).inflate(R.layout.menu_slider, this, true)

    private val scrollView: HorizontalScrollView = root.findViewById(R.id.menuSliderScrollview)
    private val btnContainer: LinearLayout = root.findViewById(R.id.menuSliderContainer)
    private val closeBtn: TextView = root.findViewById(R.id.menuSliderClose)
    private val syncInProgress: TextView = root.findViewById(R.id.syncInProgress)
    private val accentLine: View = root.findViewById(R.id.accentLine)
    private val leadMenuText: TextView = root.findViewById(R.id.leadMenuText)

    // Points the base class at the inner row, so its children are what visibleItems and the button
    // animations act on.
    override val container: ViewGroup
        get() = btnContainer

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.MenuSlider,
            defStyleAttr,
            defStyleRes
        )
        // Defaults to false when the attribute is absent, which hides the close controls.
        isCloseable = a.getBoolean(0, false)
        // The TypedArray must be recycled once its values are read.
        a.recycle()
        if (isCloseable) {
            closeBtn.setOnClickListener {
                // onCloseAction is declared below this init block, but it is read only at click
                // time, after construction, so a listener set later still takes effect.
                onCloseAction()
            }
        } else {
            closeBtn.visibility = GONE
            accentLine.visibility = GONE
            leadMenuText.visibility = GONE
        }
    }

    fun scrollMenu(dx: Int, dy: Int) {
        scrollView.scrollBy(dx, dy)
    }

    // A no-op default, so a close click before setOnCloseListener is called does nothing.
    private var onCloseAction: () -> Unit = { }

    fun setOnCloseListener(action: () -> Unit) {
        onCloseAction = action
    }

    override fun onContentSet() {
        // For example, 0 buttons makes the indicator VISIBLE and 3 buttons makes it GONE.
        syncInProgress.visibility = if (btnContainer.childCount == 0) VISIBLE else GONE
    }

    // Reads rootView.measuredWidth, so it needs a measured layout; shouldAnimate false snaps
    // straight to the final state.
    fun showStatusMenu(shouldAnimate: Boolean = true) {
        if (shouldAnimate) {
            // Undoes the downward slide from hideStatusMenu by returning the bar to translationY
            // 0.
            root.animate().translationY(0f).setDuration(MENU_UP_DOWN_DURATION).start()

            // Grows the accent line from 100 px to the window root's measured width over 500 ms,
            // setting its width and relayouting on each frame.
            val accentLineAnimation = ValueAnimator.ofInt(100, this.rootView.measuredWidth)
            accentLineAnimation.duration = ANIMATION_DURATION
            accentLineAnimation.interpolator = AccelerateDecelerateInterpolator()
            accentLineAnimation.addUpdateListener { animation ->
                accentLine.layoutParams.width = animation.animatedValue as Int
                accentLine.requestLayout()
            }

            val closeBtnAnimation = ValueAnimator.ofFloat(0f, 1f)
            closeBtnAnimation.duration = ANIMATION_DURATION
            closeBtnAnimation.addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as Float
                closeBtn.alpha = animatedValue
                leadMenuText.alpha = animatedValue
                closeBtn.requestLayout()
                leadMenuText.requestLayout()
            }
            closeBtnAnimation.addListener(object : AnimatorListenerAdapter() {
                // Makes both views start fully transparent when the set begins, before the first
                // update frame.
                override fun onAnimationStart(animation: Animator) {
                    closeBtn.alpha = 0f
                    leadMenuText.alpha = 0f
                }
            })

            // Animate the buttons individually
            val visibleItems = visibleItems()
            if (visibleItems.isNotEmpty()) {
                // The stagger fits inside ANIMATION_DURATION, and the isNotEmpty check avoids
                // dividing by zero: 4 visible items give 125 ms, so slides start at 0, 125, 250
                // and 375 ms.
                val delay = ANIMATION_DURATION / visibleItems.size

                visibleItems.forEachIndexed { index, view ->
                    view.translationY = BUTTON_HEIGHT
                    Worker.postDelayed({
                        view.animate()
                            .translationY(0f)
                            .setDuration(BUTTON_DURATION)
                            .start()
                    }, index * delay)
                }
            }

            AnimatorSet().apply {
                playTogether(accentLineAnimation, closeBtnAnimation)
                start()
            }
        } else {
            root.translationY = 0F
            accentLine.layoutParams.width = this.rootView.measuredWidth
            closeBtn.alpha = 1f
            leadMenuText.alpha = 1f
            // Resets every child, including those scrolled off screen, because the animated path
            // moves only the visible ones.
            btnContainer.children.forEach { it.translationY = 0f }
        }
    }

    // withAction runs when the 500 ms line and alpha set ends; the button slides and the bar slide
    // run on their own Handler timers.
    fun hideStatusMenu(withAction: () -> Unit) {
        // Animate the buttons out one by one, from right to left
        val visibleItems = visibleItems()
        if (visibleItems.isNotEmpty()) {
            val delay = ANIMATION_DURATION / visibleItems.size

            // reversed() puts the rightmost visible item first, so it leaves at delay 0.
            visibleItems.reversed().forEachIndexed { index, view ->
                Worker.postDelayed({
                    view.animate()
                        .translationY(BUTTON_HEIGHT)
                        .setDuration(BUTTON_DURATION)
                        .start()
                }, index * delay)
            }
        }

        // Animate the line and close button out
        val accentLineAnimation = ValueAnimator.ofInt(this.rootView.measuredWidth, 100)
        accentLineAnimation.duration = ANIMATION_DURATION
        accentLineAnimation.addUpdateListener { animation ->
            accentLine.layoutParams.width = animation.animatedValue as Int
            accentLine.requestLayout()
        }

        val closeBtnAnimation = ValueAnimator.ofFloat(1f, 0f)
        closeBtnAnimation.duration = ANIMATION_DURATION
        closeBtnAnimation.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            closeBtn.alpha = animatedValue
            leadMenuText.alpha = animatedValue
            closeBtn.requestLayout()
            leadMenuText.requestLayout()
        }

        // Slide the menubar down off screen
        Worker.postDelayed({
            // The bar slides down by its own height starting at 300 ms and lasting 200 ms, so it
            // finishes about when the 500 ms set ends.
            root.animate().translationY(root.height.toFloat()).setDuration(MENU_UP_DOWN_DURATION)
                .start()
        }, 300)

        val animatorSet = AnimatorSet().apply {
            playTogether(accentLineAnimation, closeBtnAnimation)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Android also calls onAnimationEnd after a cancel, so withAction runs in that
                    // case too.
                    withAction()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        animatorSet.start()
    }

    private fun visibleItems(): List<View> {
        // Measures visibility against the window root's width. offsetDescendantRectToMyCoords
        // includes the scroll view's scroll offset, so an item spanning 900..1100 px with a root
        // width of 1080 counts as visible.
        val root = this.rootView.measuredWidth
        return btnContainer.children.filter {
            val bounds = Rect()
            it.getDrawingRect(bounds)
            offsetDescendantRectToMyCoords(it, bounds)
            bounds.left < root && bounds.right > 0
        }.toList()
    }

    // One Handler shared by every MenuSlider instance; it is bound to the looper of the thread
    // that first uses Worker.
    private object Worker : Handler()

    companion object {
        /**
         * Durations are in milliseconds; BUTTON_HEIGHT is a translationY offset in pixels.
         */
        private const val MENU_UP_DOWN_DURATION = 200L
        private const val ANIMATION_DURATION = 500L
        private const val BUTTON_HEIGHT = 250F
        private const val BUTTON_DURATION = 400L
    }
}
