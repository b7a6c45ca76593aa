/*
 * Keeps the map's areas split into active ones (isActiveArea), called my areas, and all other
 * fetched areas, and exposes both through LiveData and StateFlow for the map view. A full filtered
 * result replaces both sets, while sync change events patch them in place and then ask the view to
 * reload the changed areas. Every change to the backing lists goes through set_myAreas or
 * set_otherAreas, so the exposed sets and myAreasSize stay in step. zoomToActiveArea steps through
 * my areas in visibleCreated order and sends a camera event through the view model. While
 * showRouteLeadsOnly is set, incoming results and changes are ignored.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.FilterEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.profilesync.Roles
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MapAreaModule(private val viewModel: MapViewModel) : CoroutineScope by viewModel.viewModelScope {

    enum class Direction {
        FORWARD, BACKWARD, NONE
    }

    private val filterManager: FilterManager =
        FilterManagerFragment.getInstance().filterManager
    /**
     * Index into _myAreas of the area last zoomed to. It can be out of range after the list
     * shrinks, so zoomToActiveArea brings it back into range before using it.
     */
    var activeAreaIndex = 0
        private set
    /**
     * Holds a mutable set so that createArea can add to it in place.
     */
    private val _otherVisibleAreas = MutableLiveData(mutableSetOf<Area>()) // All fetched areas
    val otherVisibleAreas: LiveData<out Set<Area>> = _otherVisibleAreas
    private val _myVisibleAreas = MutableStateFlow<Set<Area>>(emptySet())
    val myVisibleAreas: StateFlow<Set<Area>> = _myVisibleAreas

    // Areas assigned to you for the day
    private var _myAreas: List<Area> = emptyList()

    // All other fetched areas that are NOT assigned to you for the day
    private var _otherAreas: MutableList<Area> = ArrayList()
    val otherAreas: Set<Area>
        get() = _otherAreas.toSet()
    val myAreas: Set<Area>
        get() = _myAreas.toSet()
    val myAreasSize = MutableLiveData<Int>()

    /**
     * True only when the user has MANAGE_AREAS at level 3 or lower. A smaller number passes, so
     * level 1 qualifies and level 4 does not.
     */
    val hasManagePermission: Boolean
        get() {
            val globalCache = Application.getGlobalCache()
            return globalCache.loggedInUserHasPermission(Roles.Permission.MANAGE_AREAS) &&
                    globalCache.loggedInUserPermissionLevel(Roles.Permission.MANAGE_AREAS) <= MIN_AREAS_PERMISSION_LEVEL
        }

    init {
        showAreas()
    }

    fun showAreas() {
        if (!viewModel.showRouteLeadsOnly) {
            filterManager.areaFilter.postEvent()
        }
    }

    /**
     * Clears both sets through the setters, so observers see empty sets and myAreasSize becomes 0.
     */
    fun hideAreas() {
        set_myAreas(emptyList())
        set_otherAreas(ArrayList())
    }

    fun hideMyAreas() {
        set_myAreas(emptyList())
    }

    /**
     * Zooms and centers map camera on currently active area
     * @param direction of which to move the active area before zooming
     * @return A Pair<currentActiveAreaIndex, totalMyVisibleAreas> or null if there are no
     * myAreas
     */
    fun zoomToActiveArea(direction: Direction): Pair<Int, Int>? {
        if (!_myAreas.isEmpty()) {
            // Resets activeAreaIndex if it exceeds number of areas
            activeAreaIndex %= _myAreas.size

            // Worked example with 3 areas: an index of 5 becomes 2 after the modulo, and FORWARD
            // then gives 3, which the check below wraps to 0. BACKWARD from 0 gives -1, which the
            // loop turns into 2.
            when (direction) {
                Direction.FORWARD -> activeAreaIndex++
                Direction.BACKWARD -> activeAreaIndex--
                Direction.NONE -> { /* nothing; current index is used */
                }
            }

            // Fix negative index
            while (activeAreaIndex < 0) {
                activeAreaIndex += _myAreas.size
            }

            // Fix exceeding index
            if (activeAreaIndex >= _myAreas.size) {
                activeAreaIndex %= _myAreas.size
            }

            val activeArea = _myAreas[activeAreaIndex]
            zoomToArea(activeArea)
        } else {
            // With no areas, an existing sync marker means the user has none assigned; without a
            // marker, areas are reported as still syncing.
            if (AreaSyncService.getSyncMarker() != null) {
                Toast.makeText(
                    Application.getInstance().applicationContext,
                    R.string.no_areas_assigned,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    Application.getInstance().applicationContext,
                    R.string.areas_syncing,
                    Toast.LENGTH_SHORT
                ).show()
            }
            return null
        }
        // Returns the zero-based index that was zoomed to and the number of my areas.
        return activeAreaIndex to _myAreas.size
    }

    /**
     * Zooms to the bounding box of the area's points, taken from their minimum and maximum
     * latitude and longitude, with 120 px padding. The area must have at least one map point, or
     * the !! calls throw.
     */
    private fun zoomToArea(area: Area) {
        val latList = area.mapPoints.map { it.latitude }  // Get latitude points
        val lngList = area.mapPoints.map { it.longitude }  // Get longitude points
        val maxLat = latList.maxOrNull()!!
        val minLat = latList.minOrNull()!!
        val maxLng = lngList.maxOrNull()!!
        val minLng = lngList.minOrNull()!!
        val swLatLng = LatLng(minLat, minLng)
        val neLatLng = LatLng(maxLat, maxLng)
        val latLngBounds = LatLngBounds(swLatLng, neLatLng)
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 60 * 2)

        viewModel.viewEvents.sendEvent(AnimateCamera(cameraUpdate))
    }

    /**
     * Replaces both sets from a complete result. Active areas become my areas, sorted by
     * visibleCreated, and the rest become other areas.
     */
    private fun setAreaResult(areas: Set<Area>) {
        if (viewModel.showRouteLeadsOnly) {
            return
        }

        // Splits areas into active set vs inactive set
        val (newMyAreas, newOtherAreas) = areas.groupBy { it.isActiveArea }.let {
            // orEmpty covers a result that has no active areas or no inactive areas, where groupBy
            // produces no such key.
            Pair(it[true].orEmpty(), it[false].orEmpty())
        }
        updateMyAreas(newMyAreas)
        set_otherAreas(newOtherAreas.toMutableList())
        _otherVisibleAreas.value = (areas - _myAreas).toMutableSet()
    }

    private fun updateMyAreas(areas: List<Area>) {
        set_myAreas(areas.sortedBy { it.visibleCreated })
    }

    /**
     * The only write path for _myAreas. It also updates myAreasSize and the StateFlow. It sets
     * LiveData.value, so it must run on the main thread.
     */
    private fun set_myAreas(value: List<Area>) {
        _myAreas = value
        myAreasSize.value = value.size
        _myVisibleAreas.value = value.toSet()
    }

    /**
     * The visible set gets its own copy of the list, so later in-place adds touch the two
     * collections separately.
     */
    private fun set_otherAreas(value: MutableList<Area>) {
        _otherAreas = value
        _otherVisibleAreas.value = value.toMutableSet()
    }

    /**
     * Widens the area filter with includeToday, adds the new area to the other sets in place, then
     * requests an area sync.
     */
    fun createArea(points: List<LatLng>, orgUnit: OrgUnit): Area {
        val area = Area.newArea(orgUnit.orgUnitId, points, true)
        filterManager.areaFilter.includeToday()
        _otherAreas.add(area)
        _otherVisibleAreas.value?.add(area)
        AreaSyncService.requestSync()
        return area
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpToDateFilteredAreasEvent(event: FilterEvents.UpToDateFilteredAreas) {
        val filteredItems = event.getFilteredItems()
        setAreaResult(filteredItems.toSet())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAreasChangedEvent(event: SyncEvents.AreasChangedEvent) {
        areasChangedEventHandler(event.addedAreas, event.updatedAreas, event.deletedAreas)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAreaUserHistoriesChangedEvent(event: SyncEvents.AreaUserHistoriesChangedEvent) {
        // Gathers the areas from added and updated user histories into one set and treats them all
        // as updated areas.
        val updatedAreas = HashSet<Area>()
        AreaSyncService.addToSetIfNotNull(updatedAreas, event.addedAreaUserHistories)
        AreaSyncService.addToSetIfNotNull(updatedAreas, event.updatedAreaUserHistories)
        areasChangedEventHandler(emptySet(), updatedAreas, emptySet())
    }

    /**
     * My areas lose deleted and updated areas, regain the updated and added ones that are active,
     * and are sorted again. Example: my areas {A,B}; B is updated and no longer active, and C is
     * added as active; the result is [A,C]. This must run before the other-areas step, which
     * subtracts the new _myAreas.
     */
    private fun areasChangedEventHandler(
        addedAreas: Set<Area>,
        updatedAreas: Set<Area>,
        deletedAreas: Set<Area>
    ) {
        if (viewModel.showRouteLeadsOnly) {
            return
        }

        // Adjust my areas
        set_myAreas(((_myAreas - deletedAreas - updatedAreas) + updatedAreas.filter { it.isActiveArea } +
                (addedAreas.filter { it.isActiveArea }))
            .sortedBy { it.visibleCreated })

        // Adjust other areas
        val filterManager = filterManager.areaFilter
        val addedFilteredItems = filterManager.filterItems(addedAreas)
        val updatedFilteredItems = filterManager.filterItems(updatedAreas)
        // Updated areas the filter now rejects. Other areas gain added and updated areas that pass
        // the filter and lose anything now in my areas, so an active area appears only in my
        // areas.
        val updatedRemoved = updatedAreas - updatedFilteredItems
        set_otherAreas(
            ((((_otherAreas - deletedAreas - updatedRemoved) union addedFilteredItems) union
                    updatedFilteredItems) - _myAreas).toMutableList()
        )
        // Only updated areas that pass the filter are sent for reloading.
        viewModel.viewEvents.sendEvent(ReloadAreas(updatedFilteredItems.toSet()))
    }

    companion object {
        private const val MIN_AREAS_PERMISSION_LEVEL = 3
    }
}
