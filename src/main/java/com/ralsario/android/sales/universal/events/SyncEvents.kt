/*
 * Defines the event payloads posted when synced data changes. The lead, area and area-history
 * change events accept nullable collections and replace each null with an empty one, so
 * subscribers can iterate the added, updated and deleted groups without null checks. The other
 * events either carry their collections as given or, having no fields, act only as signals.
 */
package com.ralsario.android.sales.universal.events

import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.AreaUserHistory
import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.model.FormStatusRecord
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.MapOverlay
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.UserLocation

class SyncEvents {
    class LeadsChangedEvent(
        addedLeads: Set<Lead>?,
        updatedLeads: Set<Lead>?,
        deletedLeads: Set<Lead>?
    ) {
        val addedLeads: Set<Lead>
        val updatedLeads: Set<Lead>
        val deletedLeads: Set<Lead>

        /**
         * Because each null becomes an empty set, LeadsChangedEvent(null, setOf(lead), null)
         * reports one updated lead with empty added and deleted sets.
         */
        init {
            this.addedLeads = addedLeads ?: emptySet()
            this.updatedLeads = updatedLeads ?: emptySet()
            this.deletedLeads = deletedLeads ?: emptySet()
        }

        /**
         * Each factory wraps one lead in a one-element set for its group and leaves the other two
         * groups empty.
         */
        companion object {
            @JvmStatic
            fun ofAddedLead(lead: Lead): LeadsChangedEvent {
                return LeadsChangedEvent(setOf(lead), null,null)
            }

            @JvmStatic
            fun ofUpdatedLead(lead: Lead): LeadsChangedEvent {
                return LeadsChangedEvent(null, setOf(lead), null)
            }

            @JvmStatic
            fun ofDeletedLead(lead: Lead): LeadsChangedEvent {
                return LeadsChangedEvent(null,null, setOf(lead))
            }

        }
    }
    class LeadPositionChangeEvent(val lead: Lead, val newPosition: LatLng)
    class LeadFormDataChangedEvent(
        val addedFormData: Set<FormData>,
        val updatedFormData: Set<FormData>,
        val deletedFormData: Set<FormData>
    )

    class LeadFormStatusRecordsCreatedEvent(
        val createdFormStatusRecords: Set<FormStatusRecord>
    )

    class LeadStatusesChangedEvent
    class LeadFormsChangedEvent
    class LeadSyncStartEvent
    class LeadSyncResponseEvent
    /**
     * The flag is nullable and passed through unchanged, so subscribers see three states.
     */
    class SalesMaterialsChangedEvent(val favorite: Boolean?)
    /**
     * JvmOverloads gives Java callers constructors taking zero to three arguments; omitted groups
     * default to empty sets, and explicit nulls are mapped to empty sets below.
     */
    class AreasChangedEvent @JvmOverloads constructor(
        addedAreas: Set<Area>? = emptySet(),
        updatedAreas: Set<Area>? = emptySet(),
        deletedAreas: Set<Area>? = emptySet()) {

        val addedAreas: Set<Area> = addedAreas ?: emptySet()
        val updatedAreas: Set<Area> = updatedAreas ?: emptySet()
        val deletedAreas: Set<Area> = deletedAreas ?: emptySet()
    }
    /**
     * Unlike the area event this has no defaults, so all three lists must be passed, though any of
     * them may be null.
     */
    class AreaUserHistoriesChangedEvent(
        addedAreaUserHistories: List<AreaUserHistory>?,
        updatedAreaUserHistories: List<AreaUserHistory>?,
        deletedAreaUserHistories: List<AreaUserHistory>?) {

        val addedAreaUserHistories: List<AreaUserHistory> = addedAreaUserHistories ?: emptyList()
        val updatedAreaUserHistories: List<AreaUserHistory> = updatedAreaUserHistories ?:
            emptyList()
        val deletedAreaUserHistories: List<AreaUserHistory> = deletedAreaUserHistories ?: emptyList()
    }
    class UserLocationsChangedEvent(
        val addedLocations: List<UserLocation>,
        val deletedLocations: List<UserLocation>)
    class CustomersChangedEvent
    class DeleteOverlayEvent(val deletedOverlays: List<MapOverlay>)
    class MapOverlayFileDownloaded(val mapOverlay: MapOverlay)
    class ProfileDataChangedEvent
    class OrgUsersChangedEvent
    /**
     * The lists are non-null and are stored as given, with no null mapping.
     */
    class RoutesChangedEvent(addedRoutes: List<Route>,updatedRoutes: List<Route>,deletedRoutes: List<Route>) {
        val addedRoutes = addedRoutes
        val updatedRoutes = updatedRoutes
        val deletedRoutes = deletedRoutes
    }



    /**
     * As an object, a single shared instance is posted, so subscribers receive the same reference
     * each time.
     */
    object NewsSyncChangeEvent

}
