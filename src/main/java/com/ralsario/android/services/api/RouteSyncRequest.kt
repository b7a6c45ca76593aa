/*
 * Nested immutable data classes that model one route sync request: the changed routes, the ids of
 * deleted routes and a sync marker. Nothing here validates or converts values; each field is
 * carried exactly as the caller sets it.
 */
package com.ralsario.android.services.api

data class RouteSyncRequest(
    val data: Data,
    val meta: Meta
) {
    data class Data(
        val deletedIds: DeletedIds,
        val objects: Objects
    ) {
        /**
         * Routes are keyed by a string in the map, and no id field exists inside Route itself.
         */
        data class Objects(
            val routes: Map<String, Route>
        ) {
            /**
             * The distance, travel time, overview polyline and endpoint coordinates may be null,
             * but the name, addresses, waypoints and options must always be given.
             */
            data class Route(
                val name: String,
                val visibleCreated: String,
                val visibleModified: String,
                val distance: Int?,
                val travelTime: Int?,
                val polylineOverview: String?,
                val startLatitude: Double?,
                val startLongitude: Double?,
                val startAddress: String,
                val endLatitude: Double?,
                val endLongitude: Double?,
                val endAddress: String,
                val waypoints: List<Waypoint>,
                val options: Options
            ) {
                data class Options(
                    val avoidTolls: Boolean,
                    val avoidHighways: Boolean,
                    val avoidFerries: Boolean,
                    val fastestRoute: Boolean
                )

                /**
                 * Nothing ties position to the waypoint's index in the waypoints list.
                 */
                data class Waypoint(
                    val latitude: Double,
                    val longitude: Double,
                    val leadId: String,
                    val address: String,
                    val position: Int
                )
            }
        }

        /**
         * Deletions travel beside the changed routes, so one request can both update and remove
         * routes.
         */
        data class DeletedIds(
            val routes: List<String>
        )
    }

    /**
     * The sync marker is nullable, so a request may be sent without one.
     */
    data class Meta(
        val syncMarker: String?
    )
}
