/*
 * Declares lead sync timing and sync requests behind a replaceable interface.
 */
package com.ralsario.android.sales.universal.sync

import java.util.Date

interface SyncServiceWrapper {
    var lastLeadSyncDevice: Date

    fun requestLeadSync(expedited: Boolean)
}
