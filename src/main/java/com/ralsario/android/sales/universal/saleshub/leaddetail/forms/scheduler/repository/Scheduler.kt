package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository

/**
 * The kinds of scheduling connections: scheduling for oneself, for others, or through Pestroute.
 */
enum class Scheduler {
    /**
     * Onsched handles every value except SCHEDULE_FOR_OTHERS as this one.
     */
    SCHEDULE_FOR_SELF,
    SCHEDULE_FOR_OTHERS,
    SCHEDULE_FOR_PESTROUTE
}
