/*
 * Implements the wrapper by passing the expedited flag straight to LeadSyncService.requestSync.
 */
package com.ralsario.android.sales.universal.sync.leads

class LeadSyncServiceWrapperImpl: LeadSyncServiceWrapper {
    override fun requestSync(expedited: Boolean) {
        LeadSyncService.requestSync(expedited)
    }
}
