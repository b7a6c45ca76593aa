/*
 * Fetches building markers for the user's areas from the faraday API service, keeps every one in a
 * single set and publishes visible and deleted batches through LiveData for a map to draw. Work
 * starts from direct calls and from EventBus events handled on the main thread: the filtered-area
 * list, area sync changes and the data-grid toggle. Each area's fetch runs as a Deferred on the IO
 * dispatcher and is stored by area id. When an area is deleted or becomes inactive, its job is
 * cancelled before its pins are deleted. allBuildings and myAreas are shared between fetch
 * callbacks and event handlers.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.events.FilterEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment
import com.ralsario.android.sales.universal.saleshub.filter.filters.AreaFilter
import com.ralsario.android.sales.universal.saleshub.filter.filters.DataGridAiFilter
import com.ralsario.android.services.faraday.FaradayApiService
import com.ralsario.android.services.faraday.FaradayApiServiceImpl
import com.ralsario.android.util.PolyUtilityWrapper
import com.ralsario.android.util.PolyUtilityWrapperImpl
import com.ralsario.android.util.logEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The defaults read the global cache and the FilterManagerFragment instance, so these must be
 * ready at construction unless the arguments are passed. lifeCycleScope and isDataGridEnabled have
 * no defaults.
 */
class DataGridV2ModuleImpl(
    private val canViewBuyerScore: Boolean = false,
    private val polyUtilityWrapper: PolyUtilityWrapper = PolyUtilityWrapperImpl(),
    private val faradayApiService: FaradayApiService = FaradayApiServiceImpl(canViewBuyerScore = canViewBuyerScore),
    private val userId: String? = Application.getGlobalCache().getUserId(),
    private val areaFilter: AreaFilter = FilterManagerFragment.getInstance().filterManager.areaFilter,
    private val dataGridFilter: DataGridAiFilter = FilterManagerFragment.getInstance().filterManager.dataGridAiFilter,
    private val lifeCycleScope: CoroutineScope,
    private val isDataGridEnabled: Boolean
) : DataGridV2Module {

    private val allBuildings = mutableSetOf<BuildingCensusMarker>()
    /**
     * Each Deferred yields the count returned by fetchAddressDataPointsForCoordinates. A new fetch
     * for the same id overwrites the entry and does not cancel the earlier job.
     */
    private val areaLoadingJobs = mutableMapOf<Long, Deferred<Int>>() // key = areaId

    override fun isBuildingsLoaded(): Boolean {
        return allBuildings.isNotEmpty()
    }

    /**
     * Only areas with a non-null id and an open history entry (endDate null) for userId are
     * fetched. All jobs are started before any is awaited, so the fetches run at the same time.
     */
    private suspend fun retrieveBuildingAddressDataPoints(userId: String?, areas: Set<Area>) {
        val newlyGeneratedPins = withContext(Dispatchers.Main.immediate) {
            areas
                .filter { area -> area.currentUserHistories?.any { it.userId == userId && it.endDate == null } == true }
                .mapNotNull { a ->
                    a.id?.let { id ->
                        async(Dispatchers.IO) {
                            // Zoom is fixed at 17. canLoadMore continues while either limit holds.
                            // For example, 3500 pins across 800 areas still loads because 800 ≤
                            // 1000.
                            faradayApiService.fetchAddressDataPointsForCoordinates(
                                currentZoom = 17,
                                coordinates = a.latLngPoints,
                                onFetchSuccess = { buildings ->
                                    if (isActive) {
                                        // The isActive check stops a job cancelled through
                                        // deleteAreaLoadingJob from adding buildings after its
                                        // area was removed.
                                        allBuildings += buildings

                                        // Only this batch is published as new, not the whole set.
                                        onVisibleBuildingsChanged(
                                            buildings.toMutableList()
                                        )
                                    } else {
                                        throw CancellationException()
                                    }
                                },
                                // Keep loading only while the pin count or the area count is within its threshold.
                                canLoadMore = {totalPinCount, totalAreasCount ->
                                    totalPinCount <= 3_000 || totalAreasCount <= 1_000
                                }
                            )
                        }.also { areaLoadingJobs[id] = it }
                    }

                }.map {
                    // A failed or cancelled job counts as 0, so one area cannot break the total.
                    // For example, 120, a failure and 30 sum to 150.
                    runCatching {
                        it.await()
                    }.getOrDefault(0)
                }.sum()
        }
        withContext(Dispatchers.Main.immediate) {
            // Nothing is logged when no pins came back.
            if (newlyGeneratedPins > 0) {
                logEvent("datagrid_pins_generated", mapOf("pin_count" to newlyGeneratedPins))
            }
        }
    }

    /**
     * Replaced wholesale by the filtered-areas event, changed piecemeal by sync events, and only
     * grown by the public retrieve call.
     */
    private val myAreas: MutableSet<Area> = mutableSetOf()

    /**
     * Assigned areas are read on IO and merged into myAreas, never pruned. The fetch still filters
     * by the open user history.
     */
    override suspend fun retrieveBuildingAddressDataPoints() {
        val myAssignedAreas = withContext(Dispatchers.IO) {
            areaFilter.myAssignedAreas
        }
        myAreas += myAssignedAreas
        retrieveBuildingAddressDataPoints(userId, myAreas)
    }

    /**
     * An area with an empty history list counts as not mine. A null list counts as mine, since
     * null?.isEmpty() == true is false. Any mine area reloads all assigned areas, not just these.
     * Not-mine buildings are only removed in the service; allBuildings and the LiveData stay
     * unchanged.
     */
    override fun areasUpdated(areas: Set<Area>) {
        val mine = mutableListOf<List<LatLng>>()
        val notMine = mutableListOf<List<LatLng>>()

        areas.forEach { area ->
            val currentHistories = area.currentUserHistories

            if (currentHistories?.isEmpty() == true) {
                notMine += area.latLngPoints
            } else {
                mine += area.latLngPoints
            }
        }

        if (mine.isNotEmpty()) {
            lifeCycleScope.launch { retrieveBuildingAddressDataPoints() }
        }
        notMine
            .forEach { latLongList ->
                buildingsWithinBoundaries(latLongList).forEach {
                    faradayApiService.removeDataPointAddress(it.coordinates.toLatLng())
                }
            }
    }

    private val _buildings = MutableLiveData(VisibleBuildingUpdate())
    override val buildings: LiveData<out VisibleBuildingUpdate> = _buildings

    /**
     * postValue lets this run off the main thread. Every known building moves to the invisible
     * list, and allBuildings is kept for a later reload.
     */
    override fun clearVisibleBuildings() {
        _buildings.postValue(
            VisibleBuildingUpdate(
                visibleBuildings = ArrayList(),
                invisibleBuildings = ArrayList(allBuildings),
            )
        )
    }

    /**
     * This is a linear scan of every building, with the final containsLocation flag set to true.
     */
    override fun buildingsWithinBoundaries(coordinates: List<LatLng>): List<BuildingCensusMarker> {
        return allBuildings.mapNotNull { building ->
            building.takeIf {
                polyUtilityWrapper.containsLocation(
                    it.coordinates.latitude,
                    it.coordinates.longitude,
                    coordinates,
                    true
                )
            }
        }
    }

    private fun onVisibleBuildingsChanged(
        newBuildings: List<BuildingCensusMarker>,
        deletedBuildings: List<BuildingCensusMarker> = ArrayList()
    ) {
        // LiveData.setValue must run on the main thread.
        _buildings.value = VisibleBuildingUpdate(newBuildings, deletedBuildings)
    }

    /**
     * The service removal happens first. If the LiveData holds no value, the method returns before
     * allBuildings changes. The remaining visible list is republished as new, with no deletions.
     */
    override fun removeBuilding(building: BuildingCensusMarker) {
        faradayApiService.removeDataPointAddress(building.coordinates.toLatLng())
        val buildingUpdate = _buildings.value ?: return
        val buildings = buildingUpdate.visibleBuildings.toMutableList()
        allBuildings.remove(building)
        buildings.remove(building)
        onVisibleBuildingsChanged(buildings)
    }

    /**
     * Republishes the whole remaining set as new, alongside the deleted list.
     */
    private fun updateVisibleBuildings(deletedBuildings: List<BuildingCensusMarker>) {
        allBuildings.removeAll(deletedBuildings)
        onVisibleBuildingsChanged(
            newBuildings = allBuildings.toMutableList(),
            deletedBuildings = deletedBuildings.toMutableList()
        )
    }

    override fun deleteBuildings(buildings: List<BuildingCensusMarker>) {
        faradayApiService.deleteBuildings(buildings)
        updateVisibleBuildings(buildings)
    }

    /**
     * Unknown ids do nothing, because remove returns null.
     */
    private fun deleteAreaLoadingJob(areaId: Long) {
        areaLoadingJobs.remove(areaId)?.cancel()
    }

    /**
     * A null list leaves myAreas empty. Visible pins are cleared only when the grid is enabled,
     * the filter is on and no active area is left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpToDateFilteredAreasEvent(event: FilterEvents.UpToDateFilteredAreas) {
        myAreas.clear()
        myAreas += (event.filteredItems?.filter { it.isActiveArea } ?: emptyList())
        if (isDataGridEnabled && dataGridFilter.isOn && myAreas.isEmpty()) {
            clearVisibleBuildings()
        }
    }

    /**
     * Example: myAreas {A,B}, A deleted, B now inactive, C updated and active, D added and active.
     * Then {A,B} is removed, {D,C} is loaded and myAreas becomes {C,D}. Active areas already in
     * myAreas are not fetched again. justAddedAreas is computed before the removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAreasChangedEvent(event: SyncEvents.AreasChangedEvent) {
        val areasByActive = event.updatedAreas.groupBy { a -> a.isActiveArea }
        val activeAreas = areasByActive[true]
        val inactiveAreas = areasByActive[false]
        val areasToBeRemoved =
            (myAreas intersect event.deletedAreas) + (myAreas intersect inactiveAreas.orEmpty())
        removeDataGridPins(areasToBeRemoved)

        val justAddedAreas = event.addedAreas
            .filter { it.isActiveArea } - myAreas
        val areasToBeUpdated =
            justAddedAreas + (activeAreas.orEmpty() - myAreas)
        myAreas.removeAll(areasToBeRemoved)
        myAreas += areasToBeUpdated
        loadDataGrid(areasToBeUpdated.toSet())
    }

    private fun loadDataGrid(areasToUpdate: Set<Area>) {
        if (isDataGridEnabled && dataGridFilter.isOn) {
            lifeCycleScope.launch {
                retrieveBuildingAddressDataPoints(userId, areasToUpdate)
            }
        }
    }

    /**
     * The job is cancelled before its pins are deleted, so a late callback fails the isActive
     * check. Pins are matched by polygon, so buildings inside overlapping areas go too.
     */
    private fun removeDataGridPins(areas: Set<Area>) {
        for (area in areas) {
            synchronized(area) {
                area.id?.let { deleteAreaLoadingJob(it) }
                deleteBuildings(buildingsWithinBoundaries(area.latLngPoints))
            }
        }
    }

    /**
     * Turning the grid on refetches every area in myAreas; turning it off only hides the pins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataGridEnabledFilterChanged(event: FilterEvents.UpToDateFilteredDataGrid) {
        if (event.isPinsVisibleEnabled) {
            lifeCycleScope.launch {
                retrieveBuildingAddressDataPoints(userId, myAreas)
            }
        } else {
            clearVisibleBuildings()
        }
    }
}
