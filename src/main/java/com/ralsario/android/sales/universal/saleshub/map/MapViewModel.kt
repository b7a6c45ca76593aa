/*
 * Backs the sales map screen. On construction it injects its dependencies, decides from the org
 * unit and role whether the data grid and census area features are built, and registers its
 * modules with the event bus; onCleared unregisters them again. Every marker add and remove goes
 * through one clustering algorithm under its lock. Route display keeps each route lead's 1-based
 * stop number, filled by showRoute and emptied by removeRoute. Zoom changes reach the census
 * overlay module through currentZoom or onZoomChanged.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.WayPoint
import com.ralsario.android.sales.universal.model.organization.OrgTreeQuerier
import com.ralsario.android.sales.universal.model.organization.OrgTreeType
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.filter.filters.DataGridAiFilter
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItemIconFetcher
import com.ralsario.android.sales.universal.saleshub.map.datagridv2.DataGridV2Permissions
import com.ralsario.android.sales.universal.saleshub.map.debug.NonHierarchicalViewBasedAlgorithm
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.LeadStackIconFetcher
import com.ralsario.android.util.Log
import com.ralsario.android.util.MutableLiveEvent
import com.ralsario.android.util.extensions.property
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ralsario.android.sales.universal.Application as RalsaRioApplication

/**
 * orgUnitId and roleId fall back to the cached global user when a caller passes only the first
 * four arguments.
 */
class MapViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    sharedViewModel: MapSharedViewModel,
    mapSharedPreferences: MapSharedPreferences,
    orgUnitId: String = RalsaRioApplication.getGlobalCache().user.orgUnitId,
    roleId: Int = RalsaRioApplication.getGlobalCache().user.roleId.toInt(),
) : AndroidViewModel(application) {

    /**
     * These fields are set only when the init block runs ObjectGraph injection, so nothing may
     * read them earlier.
     */
    @Inject
    lateinit var eventBusWrapper: EventBusWrapper

    @Inject
    lateinit var dataGridV2Permissions: DataGridV2Permissions

    @Inject
    lateinit var filterManager: FilterManager

    /**
     * Property initializers run before the init block, so the injected fields above are still
     * unset while these modules are constructed.
     */
    val leadModule = MapLeadModule(this, sharedViewModel)
    val areaModule = MapAreaModule(this)
    val userLocationModule = MapUserLocationModule(this)
    val routeModule = MapRouteModule()
    val customerModule = MapCustomerModule(this)
    val mapOverlayModule = MapOverlayModule(this)

    /**
     * Every mutation of this instance goes through the lock-wrapped helpers below.
     */
    val clusteringAlgorithm = NonHierarchicalViewBasedAlgorithm<ClusterItem>(0, 0).apply {
        setMaxDistanceBetweenClusteredItems(MAX_DISTANCE_BETWEEN_CLUSTERED_ITEMS) // Pixels around the marker point to cluster by
    }

    val clusterItemIconFetcher = ClusterItemIconFetcher()
    val leadStackIconFetcher = LeadStackIconFetcher()

    /**
     * The initial 0f is stored without running the setter.
     */
    var currentZoom: Float = 0f
        set(value) {
            // Setting the same zoom again does nothing, so lead names and census overlays are only
            // refreshed on a real change.
            if (field != value) {
                field = value
                leadModule.updateShowNames()
                censusOverlaysModule.onZoomChanged(value)
            }
        }

    var showRouteLeadsOnly: Boolean = false
    var initialLoadLocateUser by property(savedStateHandle, true)
    /**
     * Maps each lead to its 1-based stop number on the shown route. A lead that appears twice
     * keeps the later number, since the later put overwrites the earlier one.
     */
    val leadsOnRoute = mutableMapOf<Lead, Int>()
    val viewEvents = MutableLiveEvent<MapViewEvent>()

    val isDataGridFeatureEnabled: Boolean
    /**
     * Stays null when the data grid feature is off for the org unit, so callers must use safe
     * calls.
     */
    var dataGridV2Module: DataGridV2Module? = null

    /**
     * Has no state of its own: reads and writes go straight to the census module.
     */
    var isDataGridV2AreasActive: Boolean
        get() = censusOverlaysModule.isDataGridV2AreasActive
        set(isActive) { censusOverlaysModule.isDataGridV2AreasActive = isActive }

    val dataGridFilter: DataGridAiFilter
        get() = filterManager.dataGridAiFilter

    val censusOverlaysModule: CensusOverlaysModule

    init {
        ObjectGraph.getInjector().inject(this)

        // Census areas need both the org unit feature flag and the role permission. With the
        // feature on but no role permission, the census module is built with canViewCensusAreas
        // false.
        isDataGridFeatureEnabled = dataGridV2Permissions.isFeatureEnabled(orgUnitId)
        val showCensusAreas = isDataGridFeatureEnabled &&
                dataGridV2Permissions.canViewCensusAreas(roleId)
        if (isDataGridFeatureEnabled) {
            dataGridV2Module = DataGridV2ModuleImpl(
                canViewBuyerScore = dataGridV2Permissions.isFeatureEnabled(orgUnitId) &&
                        dataGridV2Permissions.canViewBuyerScores(roleId),
                lifeCycleScope = viewModelScope,
                isDataGridEnabled = isDataGridFeatureEnabled
            )
        }

        // Always created, even with the feature off, so censusOverlaysModule is never null after
        // init.
        censusOverlaysModule = CensusOverlaysModuleImpl(
            mapSharedPreferences = mapSharedPreferences,
            canViewCensusAreas = showCensusAreas
        )

        // onCleared unregisters this same set, so a new module must be added in both places.
        eventBusWrapper.register(clusterItemIconFetcher)
        eventBusWrapper.register(leadModule)
        eventBusWrapper.register(areaModule)
        eventBusWrapper.register(userLocationModule)
        eventBusWrapper.register(customerModule)
        eventBusWrapper.register(mapOverlayModule)
        dataGridV2Module?.let { eventBusWrapper.register(it) }
    }

    /**
     * Runs the org tree query on the IO dispatcher. It keeps only units at OFFICE_LEVEL in the
     * ASSIGN_AREAS_TO_OFFICE tree and sorts them by name; no match gives an empty list.
     */
    suspend fun fetchAvailableOrgUnitsSorted(): List<OrgUnit> = withContext(Dispatchers.IO) {
        OrgTreeQuerier()
            .queryOrgUnits()
            .byOrgTreeType(OrgTreeType.ASSIGN_AREAS_TO_OFFICE)
            .execute()
            .filter { it.level == OFFICE_LEVEL }
            .sortedBy { it.name }
    }

    fun addItems(items: Collection<ClusterItem>) {
        // The unlock sits in finally so the lock is released even if the algorithm throws; the
        // three helpers below follow the same pattern.
        clusteringAlgorithm.lock()
        try {
            clusteringAlgorithm.addItems(items)
        } finally {
            clusteringAlgorithm.unlock()
        }
    }

    fun addItem(myItem: ClusterItem) {
        clusteringAlgorithm.lock()
        try {
            clusteringAlgorithm.addItem(myItem)
        } finally {
            clusteringAlgorithm.unlock()
        }
    }

    fun removeItems(items: Collection<ClusterItem>) {
        clusteringAlgorithm.lock()
        try {
            clusteringAlgorithm.removeItems(items)
        } finally {
            clusteringAlgorithm.unlock()
        }
    }

    fun removeItem(item: ClusterItem) {
        clusteringAlgorithm.lock()
        try {
            clusteringAlgorithm.removeItem(item)
        } finally {
            clusteringAlgorithm.unlock()
        }
    }

    fun getCensusBlock(polygon: Polygon) = censusOverlaysModule.getCensusBlock(polygon)

    /**
     * Icons cached for another screen density are dropped, so markers and stacks are redrawn at
     * the current one.
     */
    fun checkDisplayDensity() {
        clusterItemIconFetcher.checkDisplayDensity()
        leadStackIconFetcher.checkDisplayDensity()
    }

    fun showRoute(route: Route): Collection<Lead> {
        // Any previously stored stop numbers are cleared before the new route's leads are
        // numbered.
        routeModule.showRoute(route)
        leadsOnRoute.clear()
        val routeWayPoints = route.wayPoints
        // An oversized route is not rejected: the overflow is logged as an exception and only the
        // first MAX_ALLOWED waypoints are kept.
        val wayPoints = if (routeWayPoints.size > WayPoint.MAX_ALLOWED) {
            Log.exception(IllegalStateException("Too many waypoints (${routeWayPoints.size}) on route ${route.serverIdOrClientUniqueId}"))
            routeWayPoints.subList(0, WayPoint.MAX_ALLOWED)
        } else {
            routeWayPoints
        }

        // mapNotNull runs before mapIndexed, so only waypoints with a lead are counted. For
        // waypoints [A, no lead, B], A gets 1 and B gets 2.
        return wayPoints.mapNotNull { it.wayPointLead }
            .mapIndexed { i, lead ->
                leadsOnRoute[lead] = i + 1
                lead
            }
    }

    /**
     * @return list of previously displayed leads
     */
    fun removeRoute(): List<Lead> {
        // The keys are copied first because keys is a live view that the following clear would
        // empty.
        val removedLeads = ArrayList(leadsOnRoute.keys)
        leadsOnRoute.clear()
        routeModule.removeRoute()
        return removedLeads
    }

    override fun onCleared() {
        eventBusWrapper.unregister(clusterItemIconFetcher)
        eventBusWrapper.unregister(areaModule)
        eventBusWrapper.unregister(customerModule)
        eventBusWrapper.unregister(userLocationModule)
        eventBusWrapper.unregister(leadModule)
        eventBusWrapper.unregister(mapOverlayModule)
        dataGridV2Module?.let { eventBusWrapper.unregister(it) }
    }

    /**
     * Unlike the currentZoom setter, this neither stores the zoom nor updates lead names.
     */
    fun onZoomChanged(latestZoom: Float) = censusOverlaysModule.onZoomChanged(latestZoom)

    /**
     * True while census areas were opened from a tapped census block ("Search again").
     */
    var openAreasActive = false

    /**
     * Opens the census areas again around a tapped block: the census module picks the block level
     * for the camera's zoom and retrieves it. [point] and [zips] name the block that was tapped.
     */
    fun openAreasAtPoint(point: LatLng, zips: String, cameraPosition: CameraPosition) {
        openAreasActive = true
        // Forwards the camera zoom to the census module just as a zoom change would.
        censusOverlaysModule.onZoomChanged(cameraPosition.zoom)
    }

    fun visibilityUpdated(activated: Boolean) =
        censusOverlaysModule.visibilityUpdated(activated)

    suspend fun retrieveBuildingAddressDataPoints() {
        // The comparison with true treats a null module as not loaded. Buildings are fetched only
        // when the feature is on, the filter is on and they are not already loaded, so repeat
        // calls after loading do nothing.
        if (isDataGridFeatureEnabled && dataGridFilter.isOn() &&
            dataGridV2Module?.isBuildingsLoaded() != true
        ) {
            dataGridV2Module?.retrieveBuildingAddressDataPoints()
        }
    }

    companion object {
        const val SHARED_PREFERENCES_NAME = "MapViewModelPreferences"
        private const val MAX_DISTANCE_BETWEEN_CLUSTERED_ITEMS = 60
        private const val OFFICE_LEVEL = 3
    }
}
