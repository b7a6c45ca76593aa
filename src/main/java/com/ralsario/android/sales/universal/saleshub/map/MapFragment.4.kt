package com.ralsario.android.sales.universal.saleshub.map

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.preference.PreferenceManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Polygon
import com.google.common.annotations.VisibleForTesting
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.ScreenBasedAlgorithm
import com.google.maps.android.collections.GroundOverlayManager
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.collections.PolygonManager
import com.google.maps.android.collections.PolylineManager
import com.google.maps.android.data.kml.KmlLayer
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.MapOverlay
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.NoAnimationStackingClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.SelectedClusterItemProvider
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.util.Log
import com.ralsario.android.util.tracking.NonFatalException
import com.ralsario.android.widget.ButtonContainer
import com.ralsario.android.widget.MenuSlider
import java.util.HashMap
import kotlin.jvm.JvmStatic

class MapFragment :
    SupportMapFragment(),
    OnMapReadyCallback,
    SharedPreferences.OnSharedPreferenceChangeListener,
    GoogleMap.OnMarkerDragListener,
    GoogleMap.OnMapClickListener,
    ClusterManager.OnClusterClickListener<ClusterItem>,
    ClusterManager.OnClusterItemClickListener<ClusterItem>,
    NoAnimationStackingClusterRenderer.OnClusterItemStackClickListener<ClusterItem>,
    ButtonContainer.ButtonSliderSelectionListener,
    ClusterRenderer.ClusterRendererListener,
    SelectedClusterItemProvider {
    private var leadStatusMenu: MenuSlider? = null

    private var googleMap: GoogleMap? = null

    private var clusterRenderer: ClusterRenderer? = null

    private var clusterManager: ClusterManager<ClusterItem>? = null

    private var lastSelectedClusterItem: ClusterItem? = null

    var markerManager: MarkerManager? = null

    private var lastSelectedLeadStack: ClusterItemStack<Lead>? = null

    private var censusBlockMarkerCollection: MarkerManager.Collection? = null

    var polygonManager: PolygonManager? = null

    var groundOverlayManager: GroundOverlayManager? = null

    var polylineManager: PolylineManager? = null

    var listener: MapFragmentListener? = null

    val areaPolygonMap: MutableMap<Area, MutableSet<Polygon>> = HashMap()

    private val polygonAreaMap: MutableMap<Polygon, Area> = HashMap()

    private var areaPolygonCollection: PolygonManager.Collection? = null

    private var groundOverlayCollection: GroundOverlayManager.Collection? = null

    val mapOverlayKmlMap: HashMap<MapOverlay, KmlLayer> = HashMap()

    private var userLocationPolylineCollection: PolylineManager.Collection? = null

    private var routePolylineCollection: PolylineManager.Collection? = null

    private var routeMarkerCollection: MarkerManager.Collection? = null

    companion object {
        fun newInstance() = MapFragment()

        private val sharedPreferences: SharedPreferences
            get() = Application.getInstance().getSharedPreferences("MapViewModelPreferences", Context.MODE_PRIVATE)

        @JvmStatic
        fun clearSharedPreferences() {
            sharedPreferences.edit().clear().apply()
        }

        /**
         * Defaults to true when the setting has never been stored.
         */
        @JvmStatic
        val showMyAreas: Boolean
            get() = sharedPreferences.getBoolean("show_my_area", true)

        @JvmStatic
        fun migrateAreaTempId() {
            AreaSyncService.migrateAreaTempId(sharedPreferences)
        }
    }

    private fun selectLeadStack(leadStack: ClusterItemStack<Lead>?) {
        leadStack?.let { listener?.hideLassoMenu() }
        // The previous stack is redrawn first, so it is shown as unselected before the new one is
        // drawn as selected.
        lastSelectedLeadStack?.let { getClusterRenderer()?.reloadMarker(it) }

        leadStack?.let { getClusterRenderer()?.reloadMarker(it) }

        // Passing null clears the selection after redrawing the old stack.
        lastSelectedLeadStack = leadStack
    }

    // Moves the map compass to the top end corner of the map.
    private fun moveCompass() {
        try {
            val compass =
                checkNotNull(
                    view?.findViewWithTag<View>("GoogleMapCompass"),
                )
            (compass.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                // A rule set to 0 is removed, so the compass no longer also aligns to the start
                // edge and moves to the top end corner.
                addRule(RelativeLayout.ALIGN_PARENT_START, 0)
                val topMarginResourceId =
                    if (isDataGridV2Enabled()) {
                        R.dimen.map_compass_top_padding_for_data_grid_v2
                    } else {
                        R.dimen.map_compass_top_padding
                    }
                // Width and height are set to the same dimension, so the compass stays square.
                height = resources.getDimensionPixelSize(R.dimen.map_compass_size)
                width = resources.getDimensionPixelSize(R.dimen.map_compass_size)
                topMargin = resources.getDimensionPixelSize(topMarginResourceId)
                rightMargin = resources.getDimensionPixelSize(R.dimen.map_compass_right_padding)
            }.also {
                compass.layoutParams = it
            }
        } catch (e: Exception) {
            // A failure here only leaves the compass where the map puts it, so it is logged as
            // non-fatal and the map keeps working.
            Log.exception(NonFatalException("Failed to relocate map compass", e))
        }
    }

    /**
     * Returns true when the device has no multitouch screen or is a PC, so that zoom
     * gestures may be unavailable and zoom buttons are needed.
     */
    private fun shouldEnableZoomControls(): Boolean {
        // With no attached activity there is no package manager, so zoom controls stay off.
        val packageManager = lifecycleActivity?.packageManager ?: return false

        val isTouchscreen = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)

        // FEATURE_PC exists only from API 27 (O_MR1); older devices are never treated as PCs.
        val isChromebook =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                packageManager.hasSystemFeature(PackageManager.FEATURE_PC)
            } else {
                false
            }

        // For example, a multitouch phone gives false, a non-touch device gives true, and a
        // multitouch PC gives true.
        return !isTouchscreen || isChromebook
    }

    private fun shiftZoomControls() {
        // Falls back to map padding when the zoom controls container can't be adjusted
        val newBottomMargin =
            resources.getDimensionPixelSize(R.dimen.map_control_padding)
        // The cast fails if the zoom-in button isn't found or its parent has no margin params; the
        // catch then handles the bottom offset.
        try {
            view
                ?.findViewWithTag<View>("GoogleMapZoomInButton")
                ?.parent
                .let { it as View }
                .let { viewParent ->
                    viewParent.layoutParams.let { it as ViewGroup.MarginLayoutParams }
                        .apply { bottomMargin = newBottomMargin }
                }
        } catch (e: Exception) {
            Log.exception(e)
            // Map padding shifts every built-in control, not just zoom, but keeps the zoom buttons
            // off the bottom edge.
            googleMap?.setPadding(0, 0, 0, newBottomMargin)
        }
    }

    @VisibleForTesting
    fun initMapState(map: GoogleMap) {
        try {
            // Clearing can throw IllegalArgumentException; it is logged and setup goes on, so a
            // failed clear never leaves the map without managers.
            map.clear()
        } catch (e: IllegalArgumentException) {
            Log.exception(e)
        }

        // The managers must exist before the clusterer, which shares markerManager, and before any
        // collection below is created from them.
        setupMapObjectManagers(map)
        setupClusterer(map)

        groundOverlayCollection = groundOverlayManager?.newCollection()

        areaPolygonCollection =
            polygonManager?.newCollection()?.apply {
                setOnPolygonClickListener { polygon ->
                    censusBlockMarkerCollection?.clear()

                    // Without manage permission a polygon tap only clears the census block
                    // markers; addArea also leaves such polygons unclickable.
                    if (viewModel.areaModule.hasManagePermission) {
                        polygonAreaMap[polygon]
                            ?.let { area ->
                                createLassoedLeads(
                                    area.latLngPoints,
                                )
                                listener?.openAreaInfoView(area, sharedViewModel.lassoedLeadItems.isNotEmpty())
                            }
                            ?: Log.exception(IllegalStateException("No area found for area polygon on map"))
                    }
                }
            }

        userLocationPolylineCollection = polylineManager?.newCollection()

        routePolylineCollection = polylineManager?.newCollection()

        routeMarkerCollection = markerManager?.newCollection()
        // One adapter serves both the info window content and its click, so both come from the
        // same instance.
        RouteInfoWindowAdapter().let { adapter ->
            routeMarkerCollection?.setInfoWindowAdapter(adapter)
            routeMarkerCollection?.setOnInfoWindowClickListener(adapter)
        }

        censusBlockMarkerCollection = markerManager?.newCollection()
        CensusBlockInfoWindowAdapter().let { adapter ->
            censusBlockMarkerCollection?.apply {
                setInfoWindowAdapter(adapter)
                setOnInfoWindowClickListener(adapter)
            }
        }

        listener?.updateMapType(mapType)

        listener?.shouldNavigateToRoute { zoomToBounds(it) }

        if (isDataGridV2Enabled()) {
            injectMockData()
        }
    }

    private fun setupMapObjectManagers(map: GoogleMap) {
        markerManager = MarkerManager(map)
        polygonManager = PolygonManager(map)
        polylineManager = PolylineManager(map)
        groundOverlayManager = GroundOverlayManager(map)
    }

    private fun setupClusterer(map: GoogleMap) {
        clusterManager =
            ClusterManager<ClusterItem>(
                context,
                map,
                markerManager,
            ).apply {
                // Drag events on both cluster markers and single item markers come back to this
                // fragment.
                clusterMarkerCollection?.setOnMarkerDragListener(this@MapFragment)
            }

        ClusterInfoWindowAdapter()
            .apply { setClusterProvider { getClusterRenderer()?.getCluster(it) } }
            .let { adapter ->
                clusterManager?.clusterMarkerCollection?.setInfoWindowAdapter(adapter)
            }

        clusterManager?.markerCollection?.setOnMarkerDragListener(this)

        clusterRenderer = ClusterRenderer(requireContext(), map, checkNotNull(clusterManager), viewModel, sharedViewModel, this)

        // The cast assumes the view model's algorithm is screen based; any other type throws
        // ClassCastException here.
        clusterManager?.setAlgorithm(viewModel.getClusteringAlgorithm() as ScreenBasedAlgorithm<ClusterItem>)

        // Start rendering the clusters
        clusterManager?.renderer = clusterRenderer

        // Set up click listeners for cluster click
        clusterManager?.setOnClusterClickListener(this)

        // Set up click listener for cluster item click
        clusterManager?.setOnClusterItemClickListener(this)
        clusterRenderer?.setOnClusterItemStackClickListener(this)
    }

    private fun injectMockData() {
        googleMap?.cameraPosition?.let { viewModel.onZoomChanged(zoom = it.zoom) }
    }

    fun toggleDataGridVisibility(activated: Boolean) {
        viewModel.dataGridV2AreasActive = activated
        sharedViewModel.selectedCensusBlockApiModel = null
        // The selected census block and its markers are cleared together, so no info window points
        // at a block that is no longer selected.
        censusBlockMarkerCollection?.clear()
        viewModel.visibilityUpdated(activated = activated)
    }

    fun setMapFragmentListener(mapFragmentListener: MapFragmentListener) {
        listener = mapFragmentListener
    }

    override fun onDestroyView() {
        googleMap = null

        markerManager = null

        polygonManager = null

        polylineManager = null

        groundOverlayManager = null

        leadStatusMenu = null

        clusterManager = null

        clusterRenderer = null

        lastSelectedClusterItem = null

        lastSelectedLeadStack = null

        // Both lookup maps are emptied with the view, so a recreated map starts with no stale
        // polygons or areas.
        areaPolygonMap.clear()
        polygonAreaMap.clear()
        areaPolygonCollection = null

        groundOverlayCollection = null

        mapOverlayKmlMap.clear()

        userLocationPolylineCollection = null

        routePolylineCollection = null

        routeMarkerCollection = null

        censusBlockMarkerCollection = null

        (view as? ViewGroup)?.removeAllViews()

        // Unregistering here pairs with the view lifetime, so no preference change reaches a
        // fragment without a map.
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        eventBusWrapper.unregister(this)
        super.onDestroy()
    }

    private suspend fun loadDataGridPins() {
        viewModel.retrieveBuildingAddressDataPoints()
    }

    internal fun removeAreas(areas: Set<Area>) {
        areas.forEach { area ->
            areaPolygonMap[area]?.let { polygons ->
                polygons.forEach { polygon -> areaPolygonCollection?.remove(polygon) }
                // One area can own several polygons; all are removed from the map before the
                // area's entry is dropped.
                areaPolygonMap.remove(area)
            }
        }
        // The map is reclustered after the polygons are removed.
        reclusterMap()
    }

    internal fun addAreas(areas: Set<Area>) {
        areas.forEach { addArea(it) }
    }

    private fun addArea(area: Area) {
        val polygons = mutableSetOf<Polygon>()
        area.polygonOptions().forEach { options ->
            areaPolygonCollection?.addPolygon(options)?.let { polygon ->
                polygon.isClickable = viewModel.areaModule.hasManagePermission
                polygons.add(polygon)
                // This reverse entry lets the polygon click listener find the area that was
                // tapped.
                polygonAreaMap[polygon] = area
            }
        }
        // If the collection is not set up yet, the area is stored with an empty set and nothing is
        // drawn.
        areaPolygonMap[area] = polygons
    }
}
