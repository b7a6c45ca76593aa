/*
 * Delegates each member to `LeadSyncService`'s static members and holds no state of its own; the
 * class is open so subclasses can override the delegation.
 */
package com.ralsario.android.sales.universal.sync

import com.ralsario.android.sales.universal.sync.leads.LeadSyncService
import java.util.Date

open class SyncServiceWrapperImpl: SyncServiceWrapper {
    override var lastLeadSyncDevice: Date
        get() = LeadSyncService.lastLeadSyncDevice
        set(value) {
            LeadSyncService.lastLeadSyncDevice = value
        }

    override fun requestLeadSync(expedited: Boolean) {
        LeadSyncService.requestSync(expedited)
    }

}
