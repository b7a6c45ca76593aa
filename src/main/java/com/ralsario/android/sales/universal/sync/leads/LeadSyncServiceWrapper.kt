package com.ralsario.android.sales.universal.sync.leads

/**
 * Wraps the sync request of LeadSyncService
 */
interface LeadSyncServiceWrapper {

    /**
     * expedited has no default here, unlike LeadSyncService.requestSync.
     */
    fun requestSync(expedited: Boolean)
}
