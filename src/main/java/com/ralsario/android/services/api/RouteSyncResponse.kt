/*
 * Immutable holders for a route sync reply: a payload plus metadata. The payload is split into a
 * list of deleted route ids, a string-to-string id map and routes keyed by string. Every property
 * is nullable, so any level may be missing and must be checked before use.
 */
package com.ralsario.android.services.api

data class RouteSyncResponse(
    val data: Data?,
    val meta: Meta?
) {
    data class Data(
        val deletedIds: DeletedIds?,
        val permanentIds: PermanentIds?,
        val objects: Objects?
    ) {
        data class DeletedIds(
            val routes: List<String>?
        )

        /**
         * Holds one string per string key; nothing in this class checks either side or ties it to
         * the other maps.
         */
        data class PermanentIds(
            val routes: Map<String, String>?
        )

        data class Objects(
            val routes: Map<String, Route>?
        ) {
            /**
             * Distance, travel time and coordinates are kept as given, with no units, ranges or
             * validation applied here.
             */
            data class Route(
                val name: String?,
                val visibleCreated: String?,
                val visibleModified: String?,
                val distance: Int?,
                val travelTime: Int?,
                val polylineOverview: String?,
                val startLatitude: Double?,
                val startLongitude: Double?,
                val startAddress: String?,
                val endLatitude: Double?,
                val endLongitude: Double?,
                val endAddress: String?,
                val waypoints: List<Waypoint>?,
                val options: Options?
            ) {
                /**
                 * Waypoints are stored as given, and nothing here sorts them or checks them
                 * against position.
                 */
                data class Waypoint(
                    val latitude: Double?,
                    val longitude: Double?,
                    val leadId: String?,
                    val address: String?,
                    val position: Int?
                )

                data class Options(
                    val avoidTolls: Boolean?,
                    val avoidHighways: Boolean?,
                    val avoidFerries: Boolean?,
                    val fastestRoute: Boolean?
                )
            }
        }
    }

    /**
     * The two values are independent and nullable, and nothing here ties completed to the presence
     * of a syncMarker.
     */
    data class Meta(
        val syncMarker: String?,
        val completed: Boolean?
    )
}
