/*
 * Lists the sync kinds that get logged, each with a display title and the content authority of its
 * sync service. It also maps a request's URL path and body to one of these kinds. Paths not listed
 * fall into UNTRACKED, and so do portal requests that are not profile syncs. trackedValues leaves
 * UNTRACKED out.
 */
package com.ralsario.android.sales.universal.features.lumberjack

import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService
import com.ralsario.android.sales.universal.sync.locations.LocationSyncService
import com.ralsario.android.sales.universal.sync.mapoverlay.MapOverlaySyncService
import com.ralsario.android.sales.universal.sync.news.NewsSyncService
import com.ralsario.android.sales.universal.sync.organization.OrganizationSyncService
import com.ralsario.android.sales.universal.sync.profile.ProfileSyncService
import com.ralsario.android.sales.universal.sync.routes.RouteSyncService

import org.json.JSONException
import org.json.JSONObject

enum class SyncType(val title: String, val authority: String) {
    AREA("Areas", AreaSyncService.CONTENT_AUTHORITY),
    LEAD("Leads", LeadSyncService.CONTENT_AUTHORITY),
    LOCATION("Locations", LocationSyncService.CONTENT_AUTHORITY),
    MAP_OVERLAY("Map Overlays", MapOverlaySyncService.CONTENT_AUTHORITY),
    NEWS("News", NewsSyncService.CONTENT_AUTHORITY),
    USER("Organization", OrganizationSyncService.CONTENT_AUTHORITY),
    PROFILE("Profile", ProfileSyncService.CONTENT_AUTHORITY),
    ROUTE("Routes", RouteSyncService.CONTENT_AUTHORITY),
    /**
     * A catch-all with an empty title and authority, for requests that match no tracked sync.
     */
    UNTRACKED("", "");

    companion object {
        /**
         * urlPath must equal a listed path exactly, so a path with extra characters, such as
         * "/app/areas/sync/", gives UNTRACKED. The request body is read only for "/portal/".
         */
        fun from(urlPath: String, request: String): SyncType {
            return when(urlPath) {
                "/app/areas/sync" -> {
                    AREA
                }
                "/app/leads/sync" -> {
                    LEAD
                }
                "/app/location/sync" -> {
                    LOCATION
                }
                "/app/mapOverlay/sync" -> {
                    MAP_OVERLAY
                }
                "/app/news/sync" -> {
                    NEWS
                }
                "/app/user/sync" -> {
                    USER
                }
                "/portal/" -> {
                    // The portal path is told apart by the body's "service" field.
                    // {"service":"profileSync"} gives PROFILE. A missing field reads as an empty
                    // string, which gives UNTRACKED. A body that is not a JSON object throws
                    // JSONException, which is also mapped to UNTRACKED.
                    try {
                        if(JSONObject(request).optString("service") == "profileSync") {
                            PROFILE
                        } else UNTRACKED
                    } catch (je: JSONException) {
                        UNTRACKED
                    }
                }
                "/app/routes/sync" -> {
                    ROUTE
                }
                else -> UNTRACKED
            }
        }

        fun trackedValues(): List<SyncType> {
            // Keeps declaration order, so this returns the eight entries from AREA to ROUTE, in
            // that order.
            return values().filterNot { it == UNTRACKED }
        }
    }
}
