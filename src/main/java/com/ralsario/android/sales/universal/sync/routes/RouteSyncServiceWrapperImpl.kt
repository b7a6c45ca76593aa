/*
 * Delegates every member straight to RouteSyncService's companion, so reads and writes reach the
 * same preferences file and the same shared tracker instances.
 */
package com.ralsario.android.sales.universal.sync.routes

import com.ralsario.android.sales.universal.sync.IdTracker
import java.util.Date

class RouteSyncServiceWrapperImpl : RouteSyncServiceWrapper {
    override var syncMarker: String?
        get() = RouteSyncService.syncMarker
        set(value) {
            RouteSyncService.syncMarker = value
        }
    /**
     * The time is stored as epoch milliseconds, so each read returns a new Date equal to the one
     * set.
     */
    override var lastRouteSyncDevice: Date
        get() = RouteSyncService.lastRouteSyncDevice
        set(value) {
            RouteSyncService.lastRouteSyncDevice = value
        }
    override val deletedRouteIdTracker: IdTracker
        get() = RouteSyncService.deletedRouteIdTracker
    override val deletedWayPointIdTracker: IdTracker
        get() = RouteSyncService.deletedWayPointIdTracker
}
