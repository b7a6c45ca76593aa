/*
 * Hides the soft keyboard and tracks whether it is open by comparing the visible window frame with
 * the root view height on every global layout. Each listener gets its own KeyboardWatcher, which
 * registers on the content view's tree observer. The watcher stays in watchers until
 * removeKeyboardToggleListener detaches it, and that removal also lets go of the root view it
 * holds.
 */
package com.ralsario.android.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/**
 * Closes the soft keyboard and reports when it opens or closes. The keyboard counts as shown
 * while the window's visible frame is more than a quarter shorter than its root view.
 */
object KeyboardUtils {

    interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    private const val KEYBOARD_HEIGHT_RATIO = 0.25

    /**
     * Keyed by the listener's equals and hashCode, so one listener has at most one watcher; adding
     * it again replaces the old one.
     */
    private val watchers = HashMap<SoftKeyboardToggleListener, KeyboardWatcher>()

    /** A null view, or one not attached to a window, closes nothing. */
    @JvmStatic
    fun forceCloseKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The listener is told the current state at once, then on every change. */
    @JvmStatic
    fun addKeyboardToggleListener(activity: Activity?, listener: SoftKeyboardToggleListener) {
        val root = activity?.findViewById<View>(android.R.id.content) ?: return
        removeKeyboardToggleListener(listener)
        watchers[listener] = KeyboardWatcher(root, listener)
    }

    @JvmStatic
    fun removeKeyboardToggleListener(listener: SoftKeyboardToggleListener) {
        watchers.remove(listener)?.detach()
    }

    private class KeyboardWatcher(
        private val root: View,
        private val listener: SoftKeyboardToggleListener
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Null before the first measurement, so the first check always differs and reports the
         * starting state.
         */
        private var wasVisible: Boolean? = null

        init {
            root.viewTreeObserver.addOnGlobalLayoutListener(this)
            onGlobalLayout()
        }

        override fun onGlobalLayout() {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            val height = root.rootView.height
            // Example: a root height of 2000 and a frame bottom of 1200 leave 800, above the 500
            // threshold, so the keyboard counts as shown. A frame bottom of 1900 leaves 100 and
            // counts as hidden. A height of 0 before layout reads as hidden.
            val isVisible = height > 0 && (height - frame.bottom) > height * KEYBOARD_HEIGHT_RATIO
            if (isVisible != wasVisible) {
                wasVisible = isVisible
                listener.onToggleSoftKeyboard(isVisible)
            }
        }

        fun detach() {
            root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
