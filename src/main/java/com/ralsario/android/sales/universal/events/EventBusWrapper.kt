/*
 * Declares plain posting, session-bound posting and subscriber registration as an interface over
 * an event bus.
 */
package com.ralsario.android.sales.universal.events

import com.ralsario.android.sales.universal.model.DaoSession

interface EventBusWrapper {
  fun post(event: Any)
  fun post(event: Any?, daoSession: DaoSession)
  fun register(instance: Any)
  fun unregister(instance: Any)
}
