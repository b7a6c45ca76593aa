/*
 * A filter over Unit that starts switched on with the all-time date range. It lets every input
 * through and posts its on state to the event bus.
 */
package com.ralsario.android.sales.universal.saleshub.filter.filters

import com.google.common.base.Predicate
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.FilterEvents

class DataGridAiFilter(saveFilterStateListener: Filter.SaveFilterStateListener) :
    Filter<Unit>(saveFilterStateListener) {
    init {
        initFilterOn(true)
        setQuickFromAndToDates("All Time")
    }

    override fun postEvent() {
        EventBus.getInstance().post(FilterEvents.UpToDateFilteredDataGrid(isOn))
    }

    override fun getPredicateForWhenFilterIsOn(): Predicate<Unit> {
        // Every input is accepted, so turning this filter on never excludes anything.
        return Predicate { input: Unit? -> true }
    }
}
