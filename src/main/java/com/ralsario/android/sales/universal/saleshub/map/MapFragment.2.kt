package com.ralsario.android.sales.universal.saleshub.map

import android.content.SharedPreferences
import android.graphics.Point
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.collections.PolylineManager
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.maps.android.data.kml.KmlLayer
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.MapOverlay
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.AreaCensusBlockApiModel
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.NoAnimationStackingClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.SelectedClusterItemProvider
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack
import com.ralsario.android.widget.ButtonContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.withContext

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

    private val sharedViewModel by activityViewModels<MapSharedViewModel>()
    private val mainActivityViewModel by activityViewModels<MainActivityViewModel>()

    private val mapSharedPreferences: MapSharedPreferences = MapSharedPreferencesImpl(sharedPreferences)
    /**
     * The factory calls requireActivity(), so this is valid only after the fragment is attached.
     */
    private val viewModel: MapViewModel by viewModels { MapViewModelFactory(requireActivity().application, this, sharedViewModel, mapSharedPreferences) }

    /**
     * Reverse index of areaPolygonMap. Both maps must be updated together.
     */
    private val areaPolygonMap = mutableMapOf<Area, MutableSet<Polygon>>()
    private val polygonAreaMap = mutableMapOf<Polygon, Area>()
    private var userLocationPolylineCollection: PolylineManager.Collection? = null //collection of entity/user location
    private val mapOverlayKmlMap: HashMap<MapOverlay, KmlLayer> = HashMap()
    private val geoJsonLayers = mutableListOf<GeoJsonLayer>()
    private val censusBlockOverlayOptions = hashMapOf<GroundOverlayOptions, AreaCensusBlockApiModel>()
    private val censusBlockOverlays = hashMapOf<GroundOverlay, AreaCensusBlockApiModel>()
    private var clusterManager: ClusterManager<ClusterItem>? = null
    private var normalLeads: List<ClusterItem> = listOf()
    private var clusterStack: List<ClusterItemStack<out ClusterItem>> = listOf()
    private var points = listOf<Point>()

    /**
     * Updates run one at a time on the main thread, in the order sent, so cluster-manager changes
     * never interleave. A batch with nothing added or removed is skipped without reclustering.
     */
    private val addressLevelDataPointsActor = lifecycleScope.actor<VisibleBuildingUpdate>(Dispatchers.Main.immediate, Channel.BUFFERED) {
        for (op in channel) {
            val (addedPoints, removedPoints) = op

            if (addedPoints.isNotEmpty() || removedPoints.isNotEmpty()) {
                synchronized(op) {
                    if (addedPoints.isNotEmpty()) {
                        addedPoints.indices.forEach { i ->
                            addedPoints.getOrNull(i)?.let { item ->
                                clusterManager?.addItem(item)
                            }
                        }
                    }
                    if (removedPoints.isNotEmpty())
                        clusterManager?.removeItems(removedPoints.toList())
                }

                // Recluster once per batch, after all adds and removes, rather than once per item.
                reclusterMap()
            }
        }
    }

    private val areaActor = lifecycleScope.actor<Set<Area>>(Dispatchers.Main.immediate, Channel.BUFFERED) {
        // The user's own areas are never removed from the map
        fun remove(added: Set<Area>, existing: Set<Area>, myAreas: Set<Area>) = (existing - added - myAreas).apply {
            if (isNotEmpty()) removeAreas(this)
        }
        fun add(areas: Set<Area>, existing: Set<Area>) = (areas - existing).apply {
            if (isNotEmpty()) addAreas(this)
        }

        // Each message is the full set of areas that should be shown. For example, with received
        // {A, B}, shown {B, C, M} and myAreas {M}: C is removed, A is added, and B and M stay.
        for (areas in channel) {
            // keys is a live view of areaPolygonMap, so add() sees whatever removeAreas changed in
            // the map.
            val existing = areaPolygonMap.keys
            val myAreas = viewModel.areaModule.myAreas

            remove(areas, existing, myAreas)
            add(areas, existing)
        }
    }

    private val mapOverlayActor = lifecycleScope.actor<Set<MapOverlay>>(Dispatchers.Main.immediate, Channel.BUFFERED) {
        for (overlays in channel) {
            // Overlay loading runs off the main thread. Because the actor waits for it, a later
            // overlay set starts only after the previous one has finished loading.
            withContext(Dispatchers.IO) {
                loadMapOverlays(this@MapFragment, overlays)
            }
        }
    }

    private val userLocationActor = lifecycleScope.actor<Set<UserLocation>>(Dispatchers.Main.immediate, Channel.BUFFERED) {
        // Polyline options are built on the IO dispatcher. Only adding them to the map happens on
        // the main thread.
        suspend fun polylineOptions(path: Set<UserLocation>) = withContext(Dispatchers.IO) { path.userLocationPolylineOptions() }

        for (path in channel) {
            // Cleared on every update, even when drawing is off, so turning the path off removes
            // any path already drawn.
            userLocationPolylineCollection?.clear()

            if (shouldDrawUserLocationPath) {
                polylineOptions(path).forEach { option ->
                    userLocationPolylineCollection?.addPolyline(option)
                }
            }
        }
    }

    private val routeActor = lifecycleScope.actor<Route?>(Dispatchers.Main.immediate, Channel.BUFFERED) {
        for (route in channel) {
            // A null route means no active route, and clears the one on the map.
            if (route != null) {
                addRoute(route)
            } else {
                clearRoute()
            }
        }
    }

}
