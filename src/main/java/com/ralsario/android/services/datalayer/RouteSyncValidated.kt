/*
 * Unpacks a route sync response. Any !! throws NullPointerException if meta or the route ids are
 * missing, and missing updated routes become an empty mutable map.
 */
package com.ralsario.android.services.datalayer

import com.ralsario.android.services.api.RouteSyncResponse

class RouteSyncValidated(response: RouteSyncResponse) {
    val completed = response.meta?.completed!!
    val syncMarker = response.meta?.syncMarker!!
    val permanentIdRoutes = response.data?.permanentIds?.routes!!
    val deletedIdsRoute = response.data?.deletedIds?.routes!!
    val updatedNewRoutes = response.data?.objects?.routes?.toMutableMap() ?: mutableMapOf()
}
