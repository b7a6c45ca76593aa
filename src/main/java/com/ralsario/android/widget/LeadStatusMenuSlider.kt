/*
 * Fills the slider with the button drawables, abbreviations and names of the cached lead statuses,
 * in their normal order. Loading starts at construction outside edit mode and runs again on each
 * LeadStatusesChangedEvent. The cache is read on the IO dispatcher, and setContent runs back in
 * the view's own coroutine scope. The view registers on the event bus while attached, and
 * detaching cancels the scope so pending loads stop.
 */
package com.ralsario.android.widget

import android.content.Context
import android.util.AttributeSet
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LeadStatusMenuSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MenuSlider(context, attrs, defStyleAttr, defStyleRes) {

    init {
        if (!isInEditMode) {
            loadLeadStatuses()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.instance.register(this)
    }

    override fun onDetachedFromWindow() {
        cancel()
        EventBus.instance.unregister(this)
        super.onDetachedFromWindow()
    }

    private fun loadLeadStatuses() {
        launch {
            val (buttonDrawables, abbreviations, titles) = withContext(Dispatchers.IO) {
                // Work on a snapshot of the cached statuses
                val leadStatuses = ArrayList(Application.globalCache.leadStatusesNormalOrdered)
                // All three lists come from the same snapshot, so index i in each describes the
                // same status.
                Triple(leadStatuses.map { l -> l.buttonDrawable },
                       leadStatuses.map { l -> l.abbreviation },
                       leadStatuses.map { l -> l.name })
            }
            setContent(buttonDrawables, abbreviations, titles)
        }
    }

    /**
     * MAIN mode starts the reload from the main thread, and loadLeadStatuses moves the cache read
     * off it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadStatusesChangedEvent(event: SyncEvents.LeadStatusesChangedEvent) {
        loadLeadStatuses()
    }
}
