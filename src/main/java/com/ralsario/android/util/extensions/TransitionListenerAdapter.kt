/*
 * Lets code observe a framework Transition by extending this class and overriding only the
 * callbacks it needs, e.g. onTransitionEnd; the other four stay empty.
 */
package com.ralsario.android.util.extensions

import android.transition.Transition

/**
 * [Transition.TransitionListener] with empty callbacks, so a listener overrides only the ones it
 * needs.
 */
open class TransitionListenerAdapter : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition?) {}

    override fun onTransitionEnd(transition: Transition?) {}

    override fun onTransitionCancel(transition: Transition?) {}

    override fun onTransitionPause(transition: Transition?) {}

    override fun onTransitionResume(transition: Transition?) {}
}
