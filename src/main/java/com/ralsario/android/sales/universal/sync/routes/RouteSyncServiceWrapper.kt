/*
 * Describes the route sync state kept by RouteSyncService, so callers can depend on an interface
 * rather than its companion object.
 */
package com.ralsario.android.sales.universal.sync.routes

import com.ralsario.android.sales.universal.sync.IdTracker
import java.util.Date

interface RouteSyncServiceWrapper {
    var syncMarker: String?
    var lastRouteSyncDevice: Date
    val deletedWayPointIdTracker: IdTracker
    val deletedRouteIdTracker: IdTracker
}
