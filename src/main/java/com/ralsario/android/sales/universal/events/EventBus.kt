package com.ralsario.android.sales.universal.events

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.util.ThreadUtils

/**
 * All posting goes through ThreadUtils.blockingRunOnMain. Both post overloads wrap super.post in
 * it, so no post path skips that wrapper.
 */
class EventBus : org.greenrobot.eventbus.EventBus() {

  /* synchronize is needed so that two threads which both find eventBus null
    cannot each create their own EventBus and overwrite the other's instance.
  */
  companion object {
    private var eventBus: EventBus? = null

    @JvmStatic
    fun getInstance(): EventBus = instance

    @JvmStatic
    @get:JvmName("instanceValue")
    val instance: EventBus
      get() {
        /* Double-checked locking - avoids contention once an instance exists
         * which it pretty much always will
         */
        if (eventBus == null) {
          synchronized(EventBus::class.java) {
            if (eventBus == null) {
              eventBus = EventBus()
            }
          }
        }

        return eventBus!!
      }
  }

  override fun post(event: Any) {
    ThreadUtils.blockingRunOnMain { super.post(event) }
  }

  fun post(event: Any?, daoSession: DaoSession) {
    ThreadUtils.blockingRunOnMain {
      // The check runs inside the block, so it compares with the session that is current when the
      // block runs, not when post was called. It uses reference identity, so an event from a
      // replaced session is dropped silently.
      if (daoSession === Application.getDaoSession())
      // Only post if daoSession is still the application's current session
      { super.post(event) }
    }
  }
}
