/*
 * Turns the global cache's ordered lead statuses into grid buttons. Each status supplies a
 * drawable, an abbreviation as the label and its name, and these are passed to setContent as three
 * parallel lists. loadLeadStatuses runs again on the main thread whenever a
 * LeadStatusesChangedEvent is delivered.
 */
package com.ralsario.android.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.events.SyncEvents
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fills the grid with buttons for the cached lead statuses.
 */
class LeadStatusGridPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : GridPicker(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Picks the source list: true uses leadStatusesAllOrdered, false uses
     * leadStatusesNonDataGridOrdered. A change takes effect on the next loadLeadStatuses.
     */
    var includedDataGridStatuses: Boolean = true

    fun loadLeadStatuses() {
        // Get the lead statuses
        val globalCache = Application.getGlobalCache()
        // Copying into a new list means the loop walks a snapshot rather than the cache's own
        // list.
        val statuses = ArrayList(if (includedDataGridStatuses) globalCache.leadStatusesAllOrdered
            else globalCache.leadStatusesNonDataGridOrdered)

        val images = ArrayList<Drawable>(statuses.size)
        val texts = ArrayList<String>(statuses.size)
        val names = ArrayList<String>(statuses.size)
        // Each list gets one entry per status in the cache's order, so index i in all three
        // describes the same button.
        for (s in statuses) {
            images.add(s.buttonDrawable)
            texts.add(s.abbreviation)
            names.add(s.name)
        }

        setContent(images, texts, names)

    }

    /**
     * MAIN delivers on the UI thread, where setContent touches views. Priority 100 puts this ahead
     * of lower-priority subscribers of the same event delivered on the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    fun onLeadStatusesChangedEvent(event: SyncEvents.LeadStatusesChangedEvent) {
        loadLeadStatuses()
    }

}
