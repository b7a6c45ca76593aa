/*
 * Declares the area sync operations as an instance interface: reading and storing the sync marker
 * and the last device sync time, reading, clearing and pruning the deleted-area and
 * deleted-area-user-history id trackers, resetting cached areas for changed histories, and
 * removing temp ids.
 */
package com.ralsario.android.sales.universal.sync.area

import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.AreaUserHistory
import java.util.Date

interface AreaSyncServiceWrapper {
    /**
     * Nullable, so callers must handle the case where no marker has been stored yet.
     */
    fun getSyncMarker(): String?
    fun setSyncMarker(value: String)
    fun getLastAreaSyncDevice(): Date
    fun setLastAreaSyncDevice(value: Date)
    fun getDeletedAreaIdTrackerIds(): Set<String>
    fun getDeletedAreaUserHistoryIdTrackerIds(): Set<String>
    fun resetCacheOnAreasWithHistories(
        addedAreaUserHistories: List<AreaUserHistory>?,
        updatedAreaUserHistories: List<AreaUserHistory>?,
        deletedAreaUserHistories: List<AreaUserHistory>?
    )

    fun addToSetIfNotNullAndNotPast(
        areasNotDeletedWithDeletedHistories: HashSet<Area>,
        deletedAreaUserHistories: List<@JvmSuppressWildcards AreaUserHistory>?
    )

    fun removeTempIds()
    fun clearIdsOfDeletedAreaIdTracker()
    fun clearIdsOfDeletedAreaUserHistoryIdTracker()
    fun removeIdsFromDeletedAreaIdTracker(deletedAreaIds: Set<String>)
    fun removeIdsFromDeletedAreaUserHistoryIdTracker(deletedAreaIds: Set<String>)
}
