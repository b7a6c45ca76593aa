/*
 * Checks a RouteSyncResponse for required fields and records one failure message in the given
 * Validation for each field that is null. It does not stop at the first problem. It walks meta,
 * then data, and within data it checks deletedIds, then objects with each route and its waypoints,
 * then permanentIds. A null parent adds one failure and its children are skipped. Only presence is
 * checked, never values, so empty maps and lists pass with no failures.
 */
package com.ralsario.android.services.api

import com.ralsario.android.services.api.validation.Validatable
import com.ralsario.android.services.api.validation.Validation

class RouteSyncResponseValidator(
    val response: RouteSyncResponse
) : Validatable {

    /**
     * Entry point for Validatable; it validates the response given to the constructor, and what
     * happens to the collected failures is left to the Validation object.
     */
    override fun validate(validation: Validation) = validateResponse(response, validation)

    /**
     * Meta and data are checked independently, so a missing meta still lets the data be checked.
     */
    private fun validateResponse(responseParam: RouteSyncResponse, validation: Validation) {
        validateMeta(validation, responseParam.meta)
        validateData(validation, responseParam.data)
    }

    /**
     * Both syncMarker and completed are checked, so a meta missing both adds two failures.
     */
    private fun validateMeta(validation: Validation, meta: RouteSyncResponse.Meta?) {
        if (meta == null) {
            validation.addFailure("Route response missing Meta")
        } else {
            if (meta.syncMarker == null) {
                validation.addFailure("Route response missing syncMarker")
            }
            if (meta.completed == null) {
                validation.addFailure("Route response missing completed")
            }
        }
    }

    /**
     * All three sub-checks always run when data is present. Example: deletedIds and objects both
     * null add two failures, plus whatever permanentIds adds.
     */
    private fun validateData(validation: Validation, data: RouteSyncResponse.Data?) {
        if (data == null) {
            validation.addFailure("route response missing data")
        } else {
            validateDeletedIds(validation, data.deletedIds)
            validateObjects(validation, data.objects)
            validatePermanentIds(validation, data.permanentIds)
        }
    }

    private fun validateDeletedIds(validation: Validation, deletedIds: RouteSyncResponse.Data.DeletedIds?) {
        if (deletedIds == null) {
            validation.addFailure("route sync missing deletedIds")
        } else {
            // Only checks that the deleted route id collection exists; its entries are not looked
            // at.
            if (deletedIds.routes == null) {
                validation.addFailure("route sync missing deletedIds routes.")
            }
        }
    }

    private fun validateObjects(validation: Validation, objects: RouteSyncResponse.Data.Objects?) {
        if (objects == null) {
            validation.addFailure("route sync missing objects")
        } else {
            validateRoutes(validation, objects.routes)
        }
    }

    private fun validatePermanentIds(validation: Validation, permanentIds: RouteSyncResponse.Data.PermanentIds?) {
        if (permanentIds == null) {
            validation.addFailure("route sync missing permanentIds.")
        } else {
            validatePermanetIdsRoutes(validation, permanentIds.routes)
        }
    }

    /**
     * Messages do not include the map key, so two routes that both lack a name add two identical
     * messages. Example: one route with a null name and null waypoints adds "route sync missing
     * Name." and "route sync missing waypoints.".
     */
    private fun validateRoutes(validation: Validation, routes: Map<String, RouteSyncResponse.Data.Objects.Route>?) {
        if (routes == null) {
            validation.addFailure("route sync missing routes.")
        } else {
            for (route in routes) {
                if (route.value.visibleCreated == null) {
                    validation.addFailure("route sync missing Created Date.")
                }
                if (route.value.visibleModified == null) {
                    validation.addFailure("route sync missing modified Date.")
                }
                if (route.value.name == null) {
                    validation.addFailure("route sync missing Name.")
                }
                if (route.value.startAddress == null) {
                    validation.addFailure("route sync missing startAddress")
                }
                if (route.value.endAddress == null) {
                    validation.addFailure("route sync missing endAddress")
                }
                if (route.value.options == null) {
                    validation.addFailure("route sync missing options")
                }
                validateWayPoints(validation, route.value.waypoints)
            }
        }
    }

    /**
     * A null list adds one failure; each waypoint can add up to five, one per null field; an empty
     * list adds none.
     */
    private fun validateWayPoints(validation: Validation, waypoints: List<RouteSyncResponse.Data.Objects.Route.Waypoint>?) {
        if (waypoints == null){
            validation.addFailure("route sync missing waypoints.")
        } else {
            for (waypoint in waypoints) {
                if (waypoint.address == null)
                    validation.addFailure("waypoint is missing address.")
                if (waypoint.latitude == null)
                    validation.addFailure("waypoint is missing latitude.")
                if (waypoint.longitude == null)
                    validation.addFailure("waypoint is missing longitude.")
                if (waypoint.leadId == null)
                    validation.addFailure("waypoint is missing leadId.")
                if (waypoint.position == null)
                    validation.addFailure("waypoint is missing position.")
            }
        }
    }

    /**
     * Only presence is checked; the id pairs themselves are not inspected.
     */
    private fun validatePermanetIdsRoutes(validation: Validation, routes: Map<String, String>?){
        if (routes == null) {
            validation.addFailure("route sync missing permanentids for Routes")
        }
    }
}
