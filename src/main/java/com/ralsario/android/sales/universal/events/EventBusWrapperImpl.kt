/*
 * Forwards each wrapper call to the lazily created EventBus singleton, so posts run blocking on
 * the main thread, and session-bound posts are dropped once that session is no longer current.
 */
package com.ralsario.android.sales.universal.events

import com.ralsario.android.sales.universal.model.DaoSession

class EventBusWrapperImpl : EventBusWrapper {
    override fun post(event: Any) {
        EventBus.instance.post(event)
    }

    override fun post(event: Any?, daoSession: DaoSession) {
        EventBus.instance.post(event, daoSession)
    }

    override fun register(instance: Any) {
        EventBus.instance.register(instance)
    }

    override fun unregister(instance: Any) {
        EventBus.instance.unregister(instance)
    }
}
