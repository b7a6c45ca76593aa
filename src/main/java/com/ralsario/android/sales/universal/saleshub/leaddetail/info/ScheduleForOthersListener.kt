/*
 * Handles a dialog button by asking the fragment handler to open the scheduler for the lead in
 * schedule-for-others mode, and then dismisses the dialog.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import android.content.DialogInterface

import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository.Scheduler

private class ScheduleForOthersListener(
    private val handler: LeadInfoFragment.LeadInfoFragmentHandler,
    private val lead: Lead
) : DialogInterface.OnClickListener {

    /**
     * Which button was pressed is ignored.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        handler.launchSchedulerForType(lead, Scheduler.SCHEDULE_FOR_OTHERS)
        dialog.dismiss()
    }
}

/**
 * The listener class is private, so other code in the package gets one through this factory.
 */
internal fun othersClickListener(
    handler: LeadInfoFragment.LeadInfoFragmentHandler,
    lead: Lead
): DialogInterface.OnClickListener = ScheduleForOthersListener(handler, lead)
