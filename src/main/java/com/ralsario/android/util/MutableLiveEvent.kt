/*
 * Makes LiveEvent's postEvent and sendEvent public; both delegate unchanged, so the base class
 * still does all delivery.
 */
package com.ralsario.android.util

/**
 * A [LiveEvent] whose owner may send events: [sendEvent] on the main thread, [postEvent] from
 * any thread.
 */
class MutableLiveEvent<T> : LiveEvent<T>() {

    public override fun postEvent(event: T) {
        super.postEvent(event)
    }

    public override fun sendEvent(event: T) {
        super.sendEvent(event)
    }
}
