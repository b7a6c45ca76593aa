/*
 * Implements AreaSyncServiceWrapper by forwarding every call to the matching static member of
 * AreaSyncService, keeping no state of its own. The tracker methods first fetch the tracker from
 * getDeletedAreaIdTracker() or getDeletedAreaUserHistoryIdTracker() and then read, clear or prune
 * its ids. All state read or changed here therefore lives in AreaSyncService.
 */
package com.ralsario.android.sales.universal.sync.area

import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.AreaUserHistory
import java.util.Date

class AreaSyncServiceWrapperImpl: AreaSyncServiceWrapper {
    override fun getSyncMarker(): String? = AreaSyncService.getSyncMarker()
    override fun setSyncMarker(value: String) = AreaSyncService.setSyncMarker(value)
    override fun getLastAreaSyncDevice(): Date = AreaSyncService.getLastAreaSyncDevice()
    override fun setLastAreaSyncDevice(value: Date) = AreaSyncService.setLastAreaSyncDevice(value)
    /**
     * Returns the tracker's ids property as given, with no copying added at this level.
     */
    override fun getDeletedAreaIdTrackerIds(): Set<String> = AreaSyncService.getDeletedAreaIdTracker().ids
    override fun getDeletedAreaUserHistoryIdTrackerIds(): Set<String> = AreaSyncService.getDeletedAreaUserHistoryIdTracker().ids
    override fun resetCacheOnAreasWithHistories(addedAreaUserHistories: List<AreaUserHistory>?, updatedAreaUserHistories: List<AreaUserHistory>?, deletedAreaUserHistories: List<AreaUserHistory>?) = AreaSyncService.resetCacheOnAreasWithHistories(addedAreaUserHistories, updatedAreaUserHistories, deletedAreaUserHistories)
    override fun addToSetIfNotNullAndNotPast(areasNotDeletedWithDeletedHistories: HashSet<Area>, deletedAreaUserHistories: List<@JvmSuppressWildcards AreaUserHistory>?) = AreaSyncService.addToSetIfNotNullAndNotPast(areasNotDeletedWithDeletedHistories, deletedAreaUserHistories)
    override fun removeTempIds() = AreaSyncService.removeTempIds()
    /**
     * Empties the whole tracker, whereas the removeIds forwards below drop only the ids that are
     * passed in.
     */
    override fun clearIdsOfDeletedAreaIdTracker() = AreaSyncService.getDeletedAreaIdTracker().clearIds()
    override fun clearIdsOfDeletedAreaUserHistoryIdTracker() = AreaSyncService.getDeletedAreaUserHistoryIdTracker().clearIds()
    override fun removeIdsFromDeletedAreaIdTracker(deletedAreaIds: Set<String>) = AreaSyncService.getDeletedAreaIdTracker().removeIds(deletedAreaIds)
    /**
     * Acts on the user-history tracker, whatever the parameter name suggests.
     */
    override fun removeIdsFromDeletedAreaUserHistoryIdTracker(deletedAreaIds: Set<String>) = AreaSyncService.getDeletedAreaUserHistoryIdTracker().removeIds(deletedAreaIds)
}
