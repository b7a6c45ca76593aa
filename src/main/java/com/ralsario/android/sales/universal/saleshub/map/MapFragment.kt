/*
 * Shows the sales map on a Google Map and keeps it in step with view-model state. Leads,
 * customers, user locations and building points go through a ClusterManager and ClusterRenderer.
 * Areas, KML overlays, census-block GeoJSON layers, routes and user location paths go into their
 * own collections of the map-utils object managers. Updates arrive as LiveData or flow emissions
 * and pass through small helper coroutines; the actors declared here apply areas, overlays, user
 * locations, routes and building points one message at a time on the main thread. The selected
 * cluster item and lead stack live in the activity-scoped shared view model, and its observers
 * redraw the affected markers. onMapReady must run first: initMapState builds the managers and
 * collections before any data is observed, and onDestroyView drops every map object so the next
 * view starts from an empty map.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Point
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.snackbar.Snackbar
import com.google.common.annotations.VisibleForTesting
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.ScreenBasedAlgorithm
import com.google.maps.android.collections.GroundOverlayManager
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.collections.PolygonManager
import com.google.maps.android.collections.PolylineManager
import com.google.maps.android.data.Feature
import com.google.maps.android.data.geojson.GeoJsonFeature
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon
import com.google.maps.android.data.geojson.GeoJsonPolygon
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle
import com.google.maps.android.data.kml.KmlLayer
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.features.forms.FieldValue
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.MapOverlay
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.model.customtypes.JsonType
import com.ralsario.android.sales.universal.model.datagridv2.ResidentDataPointsModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.AreaCensusBlockApiModel
import com.ralsario.android.sales.universal.model.extensions.LeadContactData
import com.ralsario.android.sales.universal.model.extensions.LeadContactDataGridInfo
import com.ralsario.android.sales.universal.model.extensions.LeadDataGridInfo
import com.ralsario.android.sales.universal.model.transients.Customer
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.profilesync.Roles
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRendererWrapper
import com.ralsario.android.sales.universal.saleshub.map.clustering.NoAnimationStackingClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.SelectedClusterItemProvider
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.sales.universal.tools.leadconnect.CustomFieldLeadDataAccessor
import com.ralsario.android.util.ColorUtils
import com.ralsario.android.util.IntentUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.MathUtils
import com.ralsario.android.util.PermissionsUtils
import com.ralsario.android.util.PolyUtilityWrapper
import com.ralsario.android.util.TextUtilities
import com.ralsario.android.util.extensions.disableDefaultFocusHighlight
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.iconrendering.IconRenderer
import com.ralsario.android.util.tracking.NonFatalException
import com.ralsario.android.widget.ButtonContainer
import com.ralsario.android.widget.MenuSlider
import com.ralsario.android.widget.datagridv2.BuildingDataPointsAdapter
import com.ralsario.android.widget.datagridv2.DataGridV2ScoreView
import java.util.HashMap
import java.util.Random
import javax.inject.Inject
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Map screen fragment that also serves as the map's listener for map clicks, marker drags, cluster
 * and stack clicks, preference changes and the lead status slider. Through ClusterRendererListener
 * it gives the renderer the view size and panel sizes. Fields that hold map objects are null until
 * onMapReady and null again after onDestroyView, so they are used through safe calls.
 */
@Suppress("LargeClass", "TooManyFunctions", "TooGenericExceptionCaught")
class MapFragment : SupportMapFragment(), OnMapReadyCallback,
    SharedPreferences.OnSharedPreferenceChangeListener,
    GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener,
    ClusterManager.OnClusterClickListener<ClusterItem>, ClusterManager.OnClusterItemClickListener<ClusterItem>,
    NoAnimationStackingClusterRenderer.OnClusterItemStackClickListener<ClusterItem>, ButtonContainer.ButtonSliderSelectionListener,
    ClusterRenderer.ClusterRendererListener, SelectedClusterItemProvider {

    /**
     * Set in onMapReady and cleared in onDestroyView; while it is null no map is attached to the
     * current view, and camera moves and overlay additions become no-ops.
     */
    var googleMap: GoogleMap? = null

    /**
     * The four object managers are created together for the current map in setupMapObjectManagers.
     * Every collection below comes from one of them, so they must exist before initMapState
     * creates the collections.
     */
    var markerManager: MarkerManager? = null
    var polygonManager: PolygonManager? = null
    var groundOverlayManager: GroundOverlayManager? = null
    var polylineManager: PolylineManager? = null

    /**
     * Lead status slider supplied by the host through setLeadStatusMenu; its selection decides
     * whether a tap on the map creates a new lead.
     */
    private var leadStatusMenu: MenuSlider? = null

    /**
     * Holds the clustered items (leads, customers, user locations, building points); after items
     * are added or removed, reclusterMap has to run for the change to show.
     */
    private var clusterManager: ClusterManager<ClusterItem>? = null
    var clusterRenderer: ClusterRenderer? = null
        private set

    /**
     * Each kind of map object has its own collection so it can be cleared alone, for example
     * clearRoute empties the route polylines and markers without touching area polygons.
     */
    private var areaPolygonCollection: PolygonManager.Collection? = null
    private var routePolylineCollection: PolylineManager.Collection? = null
    private var userLocationPolylineCollection: PolylineManager.Collection? = null
    private var routeMarkerCollection: MarkerManager.Collection? = null
    private var groundOverlayCollection: GroundOverlayManager.Collection? = null
    private var censusBlockMarkerCollection: MarkerManager.Collection? = null

    /**
     * Host callbacks for panels, menus and sizes; a null listener turns those calls into no-ops
     * and makes the panel sizes report 0.
     */
    var listener: MapFragmentListener? = null

    /**
     * The previous selections are kept so their markers can be reloaded with the unselected look
     * when the selection moves elsewhere.
     */
    private var lastSelectedLeadStack: ClusterItemStack<Lead>? = null
    private var lastSelectedClusterItem: ClusterItem? = null

    @Inject
    lateinit var locationManager: LocationManager

    @Inject
    lateinit var eventBusWrapper: EventBusWrapper

    @Inject
    lateinit var mathUtilsWrapper: MathUtils

    @Inject
    lateinit var polyUtilityWrapper: PolyUtilityWrapper


    /**
     * Activity-scoped, so the selected item, the selected stack and the lassoed leads are shared
     * with the other screens of the same activity.
     */
    private val sharedViewModel by activityViewModels<MapSharedViewModel>()
    private val mainActivityViewModel by activityViewModels<MainActivityViewModel>()

    /**
     * Built from the companion's preference file, which is reached through the Application
     * instance, so it can be created before the fragment is attached.
     */
    private val mapSharedPreferences: MapSharedPreferences = MapSharedPreferencesImpl(getSharedPreferences())
    /**
     * The factory gets this fragment and the shared view model, so the view model lives per
     * fragment but can read the shared selection state.
     */
    val viewModel: MapViewModel by viewModels { MapViewModelFactory(requireActivity().application, this, sharedViewModel, mapSharedPreferences) }

    /**
     * Read from the shared view model on every access rather than cached, so a change there
     * affects the next check.
     */
    private val isDataGridV2Enabled: Boolean
        get() = sharedViewModel.isDataGridAIEnabled()

    /**
     * An area can be drawn as several simple polygons, so it maps to a set; polygonAreaMap maps
     * each drawn polygon back to its area for polygon clicks, and addArea fills both maps.
     */
    val areaPolygonMap = mutableMapOf<Area, MutableSet<Polygon>>()
    private val polygonAreaMap = mutableMapOf<Polygon, Area>()
    /**
     * Keeps track of the MapOverlays we have and the KmlLayers loaded for them.
     */
    internal val mapOverlayKmlMap = hashMapOf<MapOverlay, KmlLayer>()
    /**
     * Census-block GeoJSON layers built by setUpFeatures; the list is only changed inside a
     * synchronized block on itself.
     */
    private val geoJsonLayers = mutableListOf<GeoJsonLayer>()
    /**
     * censusBlockOverlayOptions keeps the options of every score overlay built, while
     * censusBlockOverlays only holds overlays that were actually drawn because the data grid areas
     * were active.
     */
    private val censusBlockOverlayOptions = hashMapOf<GroundOverlayOptions, AreaCensusBlockApiModel>()
    private val censusBlockOverlays = hashMapOf<GroundOverlay, AreaCensusBlockApiModel>()

    /**
     * Result of the last lasso: single items and stacks inside the drawn shape, used again by
     * updateMapFromLassoMenu and updateLassoSelectedState.
     */
    private var normalLeads: List<ClusterItem> = emptyList()
    private var clusterStack: List<ClusterItemStack<ClusterItem>> = emptyList()
    private var points: List<Point>? = null

    /**
     * Screen points of the last lasso stroke, kept so manageArea can turn the same shape into an
     * area after the host's menu returns.
     */
    private var internalDrawPoints: List<Point> = emptyList()

    /**
     * Applies building point updates to the clusterer one message at a time on the main thread.
     * Added points are added one by one, skipping indices that are no longer present; removed
     * points go in one batch. An update with both lists empty is skipped, so it causes no
     * recluster.
     */
    val addressLevelDataPointsActor = lifecycleScope.actor<VisibleBuildingUpdate>(Dispatchers.Main.immediate, Channel.BUFFERED) {
        for (op in channel) {
            val (addedPoints, removedPoints) = op

            if (addedPoints.isNotEmpty() || removedPoints.isNotEmpty()) {
                // The lock is held on the update object itself while its lists are read.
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

                // One recluster after both the additions and removals, so the map is redrawn once
                // per update.
                reclusterMap()
            }
        }
    }

    /**
     * Turns each full set of visible areas into a diff against what is drawn. Example: drawn {A,
     * B, M}, incoming {B, C}, own areas {M}: A is removed, C is added, B and M stay untouched.
     */
    val areaActor = lifecycleScope.actor<Set<Area>>(Dispatchers.Main.immediate, Channel.BUFFERED) {
        // The user's own areas are never removed from the map
        fun remove(added: Set<Area>, existing: Set<Area>, myAreas: Set<Area>) = (existing - added - myAreas).apply {
            if (isNotEmpty()) removeAreas(this)
        }
        fun add(areas: Set<Area>, existing: Set<Area>) = (areas - existing).apply {
            if (isNotEmpty()) addAreas(this)
        }

        for (areas in channel) {
            // existing is the live key view of areaPolygonMap, so removals shrink it before add
            // runs; the removed areas are never in the incoming set, so the add result is
            // unchanged by that.
            val existing = areaPolygonMap.keys
            val myAreas = viewModel.areaModule.myAreas

            remove(areas, existing, myAreas)
            add(areas, existing)
        }
    }

    /**
     * Overlay refreshes run on the IO dispatcher, but the actor still waits for each refresh to
     * finish before taking the next set.
     */
    val mapOverlayActor = lifecycleScope.actor<Set<MapOverlay>>(Dispatchers.Main.immediate, Channel.BUFFERED) {
        for (overlays in channel) {
            withContext(Dispatchers.IO) {
                loadMapOverlays(this@MapFragment, overlays)
            }
        }
    }

    /**
     * Every message first clears the drawn path, so a new set replaces the old one; polyline
     * options are built on the IO dispatcher and drawn only when the location path preference is
     * on.
     */
    val userLocationActor = lifecycleScope.actor<Set<UserLocation>>(Dispatchers.Main.immediate, Channel.BUFFERED) {
        suspend fun polylineOptions(path: Set<UserLocation>) = withContext(Dispatchers.IO) { path.userLocationPolylineOptions() }

        for (path in channel) {
            userLocationPolylineCollection?.clear()

            if (shouldDrawUserLocationPath) {
                polylineOptions(path).forEach { option ->
                    userLocationPolylineCollection?.addPolyline(option)
                }
            }
        }
    }

    /**
     * A null route clears the drawn route polyline and flag markers; a non-null route is drawn on
     * top of whatever is already in the route collections.
     */
    val routeActor = lifecycleScope.actor<Route?>(Dispatchers.Main.immediate, Channel.BUFFERED) {
        for (route in channel) {
            if (route != null) {
                addRoute(route)
            } else {
                clearRoute()
            }
        }
    }

    companion object {
        private const val MAP_TYPE = "map_type"
        /**
         * Fallback camera target used by moveToDefaultLocation when the user has not granted
         * location permission, shown at ZOOM_FAR.
         */
        private const val US_LATITUDE = 39.8283
        private const val US_LONGITUDE = -98.5795
        private const val SHOW_MY_AREAS = "show_my_area"

        private const val COMPASS_BUTTON = "GoogleMapCompass"
        private const val GOOGLE_MAP_ZOOM_IN_BUTTON = "GoogleMapZoomInButton"

        private const val ROUTE_START_TAG = "route_start_marker_tag"
        private const val ROUTE_END_TAG = "route_end_marker_tag"

        /**
         * ZOOM_FAR shows a whole country, ZOOM_CLOSE is the default for centring on one location
         * in moveToLatLng.
         */
        private const val ZOOM_FAR = 4F
        private const val ZOOM_CLOSE = 18F

        fun newInstance(): MapFragment {
            val mapFragment = MapFragment()
            return mapFragment
        }

        /**
         * One private preference file holds the map type, the my-areas flag and the view model's
         * map preferences; it is opened through the Application instance, so it works without an
         * attached context.
         */
        private fun getSharedPreferences(): SharedPreferences =
            Application.getInstance().getSharedPreferences("MapViewModelPreferences", Context.MODE_PRIVATE)

        @JvmStatic
        fun clearSharedPreferences() {
            // Empties the whole map preference file, so the map type falls back to hybrid and my
            // areas to shown on the next read.
            getSharedPreferences().edit().clear().apply()
        }

        /**
         * True when never written; setShowMyAreas writes the same key string through PREF_MY_AREA.
         */
        @JvmStatic
        val showMyAreas: Boolean
            get() = getSharedPreferences().getBoolean(SHOW_MY_AREAS, true)

        /**
         * Hands the map preference file to the area sync service so it can migrate the stored area
         * id.
         */
        @JvmStatic
        fun migrateAreaTempId() {
            AreaSyncService.migrateAreaTempId(getSharedPreferences())
        }

        /**
         * These hold the same key strings as SHOW_MY_AREAS and MAP_TYPE, so both names address the
         * same stored values.
         */
        private const val PREF_MY_AREA = "show_my_area"
        private const val PREF_MAP_TYPE = "map_type"

        /**
         * Handles a tap on a census-block feature by looking up its block through the feature's
         * title and storing it as the selected block. Tapping the block whose marker is already
         * shown only clears that marker; any other block gets a new centred marker, an info window
         * and a camera move to its position.
         */
        private fun onFeatureClick(
            featureCensorBlockApiModelHashMap: HashMap<*, *>,
            mapFragment: MapFragment,
            feature: Feature
        ) {
            val featureTitle = feature.getProperty("title")
            // A title not found in the map gives null, which clears the selected block and leads
            // to a marker without a position.
            val previousCensusBlock =
                featureCensorBlockApiModelHashMap.get(featureTitle) as AreaCensusBlockApiModel?
            mapFragment.sharedViewModel.selectedCensusBlockApiModel = previousCensusBlock

            // The last marker in the collection decides whether the block is toggled off
            var toggleCensusFeature = false
            mapFragment.censusBlockMarkerCollection?.markers?.forEach {
                toggleCensusFeature = it.position == previousCensusBlock?.position
            }

            // The collection is emptied before drawing, so at most one census-block marker is
            // shown at a time.
            mapFragment.censusBlockMarkerCollection?.clear()

            //Draw marker
            if (!toggleCensusFeature) {

                // Keeps the current zoom; 10 is used only when the map or its camera position is
                // missing.
                val newZoomLevel =
                    mapFragment.googleMap?.cameraPosition?.zoom ?: 10f

                //Draw marker
                val markerOptions = MarkerOptions()
                previousCensusBlock?.position?.let { markerOptions.position(it) }
                markerOptions.anchor(0.5f, 0.5f)

                val marker =
                    mapFragment.censusBlockMarkerCollection?.addMarker(markerOptions)
                // The tag is read back by CensusBlockInfoWindowAdapter to fill the info window.
                marker?.tag = previousCensusBlock

                //Zoom
                val cameraPositionBuilder = CameraPosition.Builder()
                previousCensusBlock?.position?.let { cameraPositionBuilder.target(it) }
                cameraPositionBuilder.zoom(newZoomLevel)
                // Bearing and tilt are copied from the current camera so the move only recentres
                // the map.
                mapFragment.googleMap?.cameraPosition?.bearing?.let { cameraPositionBuilder.bearing(it) }
                mapFragment.googleMap?.cameraPosition?.tilt?.let { cameraPositionBuilder.tilt(it) }
                val position = cameraPositionBuilder.build()

                val cameraUpdate = CameraUpdateFactory.newCameraPosition(position)

                // Animates over 2000 ms with no completion callback.
                mapFragment.googleMap?.animateCamera(cameraUpdate, 2000, null)

                marker?.showInfoWindow()

                // A second animated move to the same position at the current zoom follows the
                // first.
                previousCensusBlock?.position?.let { blockPosition ->
                    mapFragment.googleMap?.cameraPosition?.zoom?.let {
                        mapFragment.moveToLatLng(
                            blockPosition, true, it
                        )
                    }
                }
            }
        }
    }

    /**
     * Injection runs before super.onCreate so the lateinit fields exist for every later callback.
     * The event bus registration is matched by the unregister in onDestroy, so events reach the
     * fragment even while it has no view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)
        eventBusWrapper.register(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Density is checked once the activity exists, after the view model can be created.
        viewModel.checkDisplayDensity()
    }

    /**
     * Moves each child of the map's own container into a new FrameLayout root and copies its
     * clickable and focusable state, so the drag listener can sit on the returned root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Wraps the map's views so that leads can be dropped onto the map
        val parent = object : FrameLayout(requireContext()) {}
        parent.disableDefaultFocusHighlight()
        val mapContainer = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        parent.isClickable = mapContainer.isClickable

        // The integer focusable property exists from API 26; older versions copy only the boolean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            parent.focusable = mapContainer.focusable
        } else {
            parent.isFocusable = mapContainer.isFocusable
        }

        mapContainer.children.forEach { view ->
            mapContainer.removeView(view)
            parent.addView(view)
        }

        // Returning false refuses drags that do not carry a Lead or that start before the map,
        // clusterer and listener exist; returning true to the start of a drag is what keeps later
        // events, including the drop, coming to this listener.
        parent.setOnDragListener { _, dragEvent ->
            if (dragEvent.localState !is Lead || googleMap == null || clusterManager == null || listener == null) {
                return@setOnDragListener false
            }

            if(dragEvent.action == DragEvent.ACTION_DROP) {
                val draggedLead = dragEvent.localState as Lead
                // The drop point is lifted by the drag offset dimension so the lead lands where
                // its icon was drawn; a drop at y 900 with a 40 px offset is placed at y 860.
                val dropPosition = Point(
                    dragEvent.x.toInt(),
                    (dragEvent.y.toInt() - resources.getDimensionPixelOffset(R.dimen.lead_stack_drag_y_offset))
                )

                // The lead is removed before its position changes and added back afterwards so the
                // clusterer indexes it at the new position.
                clusterManager?.removeItem(draggedLead)
                googleMap?.let { map ->
                    map.projection?.fromScreenLocation(dropPosition)?.let { latLng ->
                        draggedLead.address.modifyPosition(latLng)
                        // Stores the moved lead's new address position.
                        draggedLead.updateDeepAsync()
                    }
                }

                clusterManager?.addItem(draggedLead)
                reclusterMap()
            }
            true
        }

        return parent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The map arrives asynchronously in onMapReady; nothing map-related is set up before that
        // call.
        getMapAsync(this)

        // Listen for preference changes
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .registerOnSharedPreferenceChangeListener(this)
    }

    override fun onMapReady(map: GoogleMap) {
        // The map callback can arrive after the view is gone; then the map is ignored and nothing
        // is set up.
        if (view == null) return
        googleMap = map
        map.apply {
            setOnMapClickListener(this@MapFragment)
            // The zoom is stored now and again whenever the camera stops, and the clusterer is
            // told about the idle camera so it can recluster for the new viewport.
            viewModel.currentZoom = cameraPosition.zoom
            setOnCameraIdleListener {
                viewModel.currentZoom = cameraPosition.zoom
                clusterManager?.onCameraIdle()
            }

            // A change to the show-names setting redraws the lead markers currently visible so
            // their labels follow it.
            viewModel.leadModule.isShowNames.observe(viewLifecycleOwner) {
                reloadVisibleLeadMarkers()
            }

            uiSettings.apply {
                isMyLocationButtonEnabled = false
                isCompassEnabled = true
                moveCompass()
                isMapToolbarEnabled = false
                // Zoom buttons are shown and lifted above the bottom controls only on devices
                // where shouldEnableZoomControls asks for them.
                val shouldShowZoomControls = shouldEnableZoomControls()

                if (shouldShowZoomControls) {
                    shiftZoomControls()
                }

                isZoomControlsEnabled = shouldShowZoomControls
            }
            mapType = this@MapFragment.mapType

            val locationPermissionsEnabled = locationManager.hasLocationPermission()
            // The blue my-location layer is turned on only with location permission;
            // onRequestPermissionsResult turns it on later if permission is granted.
            isMyLocationEnabled = locationPermissionsEnabled

            //initial load only
            if (viewModel.initialLoadLocateUser) {
                // Without permission the camera first goes to the country default;
                // moveToCurrentLocation then asks for permission, and a grant moves the camera to
                // the user. Clearing the flag keeps a recreated view from jumping again.
                if (!locationPermissionsEnabled) {
                    moveToDefaultLocation()
                }
                moveToCurrentLocation(false)
                viewModel.initialLoadLocateUser = false
            }

            // Must run before observeLiveDataAndEvents, because the observers and actors write
            // into the collections and clusterer that initMapState creates.
            initMapState(this@apply)

            // Restores the lasso shape when the lasso menu was open before the view was rebuilt.
            if (sharedViewModel.isLassoMenuSelected) {
                listener?.showLassoPolygon()
            }
        }

        observeLiveDataAndEvents()

        // Requests the building data points once per map ready; results arrive through the data
        // grid module's buildings LiveData.
        lifecycleScope.launch {
            loadDataGridPins()
        }
    }

    /**
     * Every observer is bound to the view lifecycle, so they stop with the view and are added
     * again on the next onMapReady.
     */
    private fun observeLiveDataAndEvents() {
        // Observe events fired from the view model
        viewModel.viewEvents.observe(
            viewLifecycleOwner
        ) { viewEvent ->
            when (viewEvent) {
                is ClusterEvent -> {
                    reclusterMap()
                }
                is UpdateMarkerPosition -> {
                    // Moves the drawn marker directly without a recluster; nothing happens when
                    // the item has no marker.
                    clusterRenderer?.getMarker(viewEvent.clusterItem)
                        ?.position = viewEvent.position
                }
                is ReloadMarker -> {
                    clusterRenderer?.reloadMarker(viewEvent.clusterItem)
                }
                is ReloadAreas -> {
                    reloadAreas(viewEvent.areas)
                }
                is AnimateCamera -> {
                    googleMap?.animateCamera(viewEvent.cameraUpdate)
                }
                is ReloadMapOverlays -> reloadMapOverlays(viewEvent.mapOverlays)
            }
        }

        // Setting selectedClusterItem anywhere ends up here, which is where the markers are
        // redrawn for the new selection.
        sharedViewModel.selectedClusterItem.observe(
            viewLifecycleOwner
        ) { selectedClusterItem ->
            selectClusterItem(selectedClusterItem)
        }

        sharedViewModel.selectedLeadStack.observe(
            viewLifecycleOwner
        ) { leadClusterItemStack ->
            selectLeadStack(leadClusterItemStack)
        }

        // Each emission starts its own coroutine because sending to an actor can suspend, which a
        // LiveData observer cannot do.
        viewModel.areaModule.otherVisibleAreas.observe(
            viewLifecycleOwner
        ) { areas ->
            lifecycleScope.launch {
                observeOtherVisibleAreas(areas)
            }
        }

        // collect flow
        viewLifecycleOwner.lifecycleScope.launch {
            // The flow is collected in the view's lifecycle scope, so collection is cancelled when
            // the view is destroyed.
            viewModel.areaModule.myVisibleAreas.collect { areaGroup ->
                collectMyVisibleAreas(areaGroup)
            }
        }

        viewModel.mapOverlayModule.visibleOverlays.observe(
            viewLifecycleOwner
        ) { mapOverlays ->
            lifecycleScope.launch {
                observeMapOverlays(mapOverlays)
            }
        }

        viewModel.userLocationModule.visibleUserLocations.observe(
            viewLifecycleOwner
        ) { userLocations ->
            lifecycleScope.launch {
                observeUserLocations(userLocations)
            }
        }

        viewModel.routeModule.visibleRoute.observe(
            viewLifecycleOwner
        ) { route ->
            lifecycleScope.launch {
                observeRoute(route)
            }
        }

        // Building updates are observed only when the data grid feature is on and its module
        // exists.
        if (!isDataGridV2Enabled) return
        val dataGridV2Module = viewModel.dataGridV2Module ?: return
        dataGridV2Module.buildings?.observe(viewLifecycleOwner) { buildingsUpdate ->
            lifecycleScope.launch {
                observeBuildings(buildingsUpdate)
            }
        }
    }

    // Each update from the view model is handed to the fragment's actor for that kind of map
    // item, through the coroutine classes that send to it.
    private suspend fun observeOtherVisibleAreas(areas: Set<Area>) = SendAreasCoroutine(this, areas)()

    private suspend fun collectMyVisibleAreas(areas: Set<Area>) = AreaSetCollector(this).emit(areas)

    private suspend fun observeMapOverlays(mapOverlays: Set<MapOverlay>) = SendMapOverlaysCoroutine(this, mapOverlays)()

    private suspend fun observeUserLocations(userLocations: Set<UserLocation>) = SendUserLocations(this, userLocations)()

    // A null route is sent as well; the route actor clears the drawn route for it.
    private suspend fun observeRoute(route: Route?) = routeActor.send(route)

    /**
     * Building updates go through a helper coroutine that receives this fragment.
     */
    private suspend fun observeBuildings(update: VisibleBuildingUpdate) = SendVisibleBuildingUpdate(this, update)()

    private suspend fun loadMapOverlays(fragment: MapFragment, overlays: Set<MapOverlay>) = RefreshMapOverlaysCoroutine(fragment, overlays)()

    private suspend fun Set<UserLocation>.userLocationPolylineOptions() = UserLocationPolylineOptions(this)()

    /**
     * Reloads the marker of the previous selection before the new one, so the old item loses its
     * selected look even when the new selection is null. Leads open the lead card; customers, user
     * locations and census blocks show their info window.
     */
    private fun selectClusterItem(
        clusterItem: ClusterItem?
    ) {
        // Any real selection closes the lasso menu first.
        clusterItem?.let { listener?.hideLassoMenu() }

        lastSelectedClusterItem?.let { clusterRenderer?.reloadMarker(it) }

        clusterItem?.let {
            clusterRenderer?.reloadMarker(clusterItem)
            // The card is requested through view.post so it runs after the current work on the
            // main thread.
            when(clusterItem) {
                is Lead -> view?.post { listener?.showLeadCard() }
                is Customer,
                is UserLocation,
                is AreaCensusBlockApiModel ->  showInfoWindow(clusterItem)
                else -> Unit
            }
        }

        lastSelectedClusterItem = clusterItem
    }

    /**
     * Same pattern as selectClusterItem for stacks: the old stack marker is reloaded, then the new
     * one, and only then is the new stack remembered.
     */
    private fun selectLeadStack(leadStack: ClusterItemStack<Lead>?) {
        leadStack?.let { listener?.hideLassoMenu() }
        lastSelectedLeadStack?.let { clusterRenderer?.reloadMarker(it) }

        leadStack?.let { clusterRenderer?.reloadMarker(it) }

        lastSelectedLeadStack = leadStack
    }

    // Moves the map compass to the top end corner of the map.
    private fun moveCompass() {
        // A missing compass view makes checkNotNull throw, and a non-RelativeLayout parent makes
        // the cast throw; both are logged and the compass stays where the map put it.
        try {
            val compass =
                checkNotNull(
                    view?.findViewWithTag<View>("GoogleMapCompass"),
                )
            (compass.layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                // Clearing the start rule lets the end rule take effect, moving the compass to the
                // top end corner.
                addRule(RelativeLayout.ALIGN_PARENT_START, 0)
                // The data grid layout uses its own top margin for the compass.
                val topMarginResourceId =
                    if (isDataGridV2Enabled) {
                        R.dimen.map_compass_top_padding_for_data_grid_v2
                    } else {
                        R.dimen.map_compass_top_padding
                    }
                height = resources.getDimensionPixelSize(R.dimen.map_compass_size)
                width = resources.getDimensionPixelSize(R.dimen.map_compass_size)
                topMargin = resources.getDimensionPixelSize(topMarginResourceId)
                rightMargin = resources.getDimensionPixelSize(R.dimen.map_compass_right_padding)
            }.also {
                compass.layoutParams = it
            }
        } catch (e: Exception) {
            Log.exception(NonFatalException("Failed to relocate map compass", e))
        }
    }

    /**
     * Returns true when the device has no multitouch screen or is a PC, so that zoom
     * gestures may be unavailable and zoom buttons are needed.
     */
    private fun shouldEnableZoomControls(): Boolean {
        // Without an attached activity the check answers false, so no zoom buttons are shown.
        val packageManager = lifecycleActivity?.packageManager ?: return false

        val isTouchscreen = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)

        val isChromebook =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                packageManager.hasSystemFeature(PackageManager.FEATURE_PC)
            } else {
                false
            }

        // A phone with multitouch gives false; a device without multitouch, or a PC-class device
        // from API 27 on, gives true.
        return !isTouchscreen || isChromebook
    }

    private fun shiftZoomControls() {
        // Falls back to map padding when the zoom controls container can't be adjusted
        val newBottomMargin =
            resources.getDimensionPixelSize(R.dimen.map_control_padding)
        try {
            // A missing button or parent makes the cast to View throw, which sends control to the
            // padding fallback below.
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
            googleMap?.setPadding(0, 0, 0, newBottomMargin)
        }
    }

    /**
     * Resets the map and rebuilds every manager, collection and adapter for it. Map objects drawn
     * before this call are not tracked by the new collections.
     */
    @VisibleForTesting
    fun initMapState(map: GoogleMap) {
        try {
            // An IllegalArgumentException from clear is logged and setup continues.
            map.clear()
        } catch (e: IllegalArgumentException) {
            Log.exception(e)
        }

        // Managers come first because the clusterer takes the marker manager and every collection
        // is created from a manager.
        setupMapObjectManagers(map)
        setupClusterer(map)

        groundOverlayCollection = groundOverlayManager?.newCollection()

        areaPolygonCollection =
            polygonManager?.newCollection()?.apply {
                // A polygon tap clears the census-block marker, and with manage permission lassoes
                // the leads inside the area and opens its info view, telling the host whether any
                // leads were found.
                setOnPolygonClickListener { polygon ->
                    censusBlockMarkerCollection?.clear()

                    if (viewModel.areaModule.hasManagePermission) {
                        // A polygon missing from polygonAreaMap is logged as an error and opens
                        // nothing.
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
        // One adapter object both builds the route info window and handles taps on it, so the tap
        // can reach its navigate button.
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

        // Tells the host the stored map type so its map type controls match.
        listener?.updateMapType(mapType)

        // Hands the host a callback that frames a route, so the host decides when to zoom to a
        // route.
        listener?.shouldNavigateToRoute { zoomToBounds(it) }

        // With the data grid enabled, the view model is told the current zoom right away.
        if (isDataGridV2Enabled) {
            injectMockData()
        }
    }

    private fun setupMapObjectManagers(map: GoogleMap) {
        // All four managers wrap the same map; a new map needs new managers.
        markerManager = MarkerManager(map)
        polygonManager = PolygonManager(map)
        polylineManager = PolylineManager(map)
        groundOverlayManager = GroundOverlayManager(map)
    }

    private fun setupClusterer(map: GoogleMap) {
        // Built on the shared marker manager so cluster markers live in that manager's collections
        // next to the route and census-block markers.
        clusterManager =
            ClusterManager<ClusterItem>(
                context,
                map,
                markerManager,
            ).apply {
                // Drag listeners go on both the cluster marker and item marker collections, so
                // onMarkerDragEnd receives drags from either.
                clusterMarkerCollection?.setOnMarkerDragListener(this@MapFragment)
            }

        ClusterInfoWindowAdapter()
            .apply { clusterProvider = ClusterRendererWrapper { clusterRenderer?.getCluster(it) } }
            .let { adapter ->
                clusterManager?.clusterMarkerCollection?.setInfoWindowAdapter(adapter)
            }

        clusterManager?.markerCollection?.setOnMarkerDragListener(this)

        // The renderer gets this fragment both as its listener for view and panel sizes and as its
        // selected item provider.
        clusterRenderer = ClusterRenderer(requireContext(), map, checkNotNull(clusterManager), viewModel, sharedViewModel, this)

        // The view model's algorithm must be a ScreenBasedAlgorithm, or this cast throws.
        clusterManager?.setAlgorithm(viewModel.clusteringAlgorithm as ScreenBasedAlgorithm<ClusterItem>)

        // Start rendering the clusters
        clusterManager?.renderer = clusterRenderer

        // Set up click listeners for cluster click
        clusterManager?.setOnClusterClickListener(this)

        // Set up click listener for cluster item click
        clusterManager?.setOnClusterItemClickListener(this)
        clusterRenderer?.setOnClusterItemStackClickListener(this)
    }

    /**
     * Passes the current camera zoom to the view model's zoom handler; nothing happens without a
     * map.
     */
    private fun injectMockData() {
        googleMap?.cameraPosition?.let { viewModel.onZoomChanged(latestZoom = it.zoom) }
    }

    /**
     * Turning the data grid areas on or off also drops the selected census block and its marker
     * before the view model updates visibility.
     */
    fun toggleDataGridVisibility(activated: Boolean) {
        viewModel.isDataGridV2AreasActive = activated
        sharedViewModel.selectedCensusBlockApiModel = null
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

        // The area maps are emptied together with the view, so the area actor draws every area
        // again after the next initMapState.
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

        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Matches the register in onCreate.
        eventBusWrapper.unregister(this)
        super.onDestroy()
    }

    private suspend fun loadDataGridPins() {
        // Suspends until the view model has requested the building address data points.
        viewModel.retrieveBuildingAddressDataPoints()
    }

    /**
     * Areas with no drawn polygons are skipped; the map is reclustered after the polygons are
     * removed.
     */
    internal fun removeAreas(areas: Set<Area>) {
        areas.forEach { area ->
            areaPolygonMap[area]?.let { polygons ->
                polygons.forEach { polygon -> areaPolygonCollection?.remove(polygon) }
                areaPolygonMap.remove(area)
            }
        }
        reclusterMap()
    }

    internal fun addAreas(areas: Set<Area>) {
        areas.forEach { addArea(it) }
    }

    /**
     * Each simple polygon becomes clickable only with area manage permission, and the area's entry
     * is replaced by the new set of polygons.
     */
    private fun addArea(area: Area) {
        val polygons = mutableSetOf<Polygon>()
        polygonOptions(area).forEach { options ->
            areaPolygonCollection?.addPolygon(options)?.let { polygon ->
                polygon.isClickable = viewModel.areaModule.hasManagePermission
                polygons.add(polygon)
                polygonAreaMap[polygon] = area
            }
        }
        areaPolygonMap[area] = polygons
    }

    /**
     * The area's points are split into simple polygons; empty parts are dropped so no empty
     * polygon is drawn, and every part gets the area's stroke and fill colour.
     */
    private fun polygonOptions(area: Area): List<PolygonOptions> {
        return area
                .let { area.latLngPoints }
                .let { points ->
                    points.toSimplePolygons().mapNotNull { latLngPoints ->
                        latLngPoints
                                .takeIf { it.isNotEmpty() }
                                ?.let { PolygonOptions().addAll(it) }
                                ?.strokeColor(area.strokeColor)
                                ?.fillColor(area.fillColor)
                    }
                }
    }

    /**
     * Redraws the given areas from scratch, which picks up new colours, shapes and clickability;
     * an empty set does nothing and causes no recluster.
     */
    private fun reloadAreas(areas: Set<Area>) {
        if (areas.isNotEmpty()) {
            removeAreas(areas)
            addAreas(areas)
        }
    }

    /**
     * Create an area using [orgUnit], and add it to the map.
     *
     * If a [coordinates] list is given, it takes priority over the [points] list.
     */
    fun createArea(points: List<Point>, orgUnit: OrgUnit, coordinates: List<LatLng>? = null) {
        // Without a map projection nothing is created, not even the area in the view model.
        val projection = googleMap?.projection ?: return

        val latLngPoints = coordinates ?: points.map { point -> projection.fromScreenLocation(point) }

        viewModel
                .areaModule
                .createArea(latLngPoints, orgUnit).also { addArea(it) }

        // The host resets its draw button once the area exists.
        listener?.shouldDeselectDrawButton()
    }

    /**
     * Returns what the area module returns for moving through the user's areas in the given
     * direction.
     */
    fun zoomToActiveArea(direction: MapAreaModule.Direction): Pair<Int, Int>? {
        return viewModel
                .areaModule
                .zoomToActiveArea(direction)
    }

    fun getActiveAreaIndex(): Int {
        return viewModel
                .areaModule
                .activeAreaIndex
    }

    fun getMyAreasSize(): LiveData<Int> {
        return viewModel
                .areaModule
                .myAreasSize
    }

    /**
     * Layers are removed on the main thread; overlays with no loaded layer are skipped.
     */
    internal suspend fun removeMapOverlays(mapOverlays: Set<MapOverlay>) {
        withContext(Dispatchers.Main) {
            mapOverlays.forEach { mapOverlay ->
                mapOverlayKmlMap.remove(mapOverlay)?.removeLayerFromMap()
            }
        }
    }

    /**
     * Only overlays whose file exists are loaded. The KML is parsed on the IO dispatcher and added
     * to the map on the main thread; a failure is logged and the remaining overlays still load.
     */
    internal suspend fun addMapOverlays(mapOverlays: Set<MapOverlay>) {
        val context = context ?: return

        mapOverlays
                .filter { mapOverlay -> mapOverlay.binaryExists() }
                .forEach { mapOverlay ->
                    try {
                        val kmlLayer = withContext(Dispatchers.IO) {
                            KmlLayer(googleMap, mapOverlay.filePath().inputStream(), context)
                        }

                        // Stored before the layer is drawn so removeMapOverlays can find it later.
                        mapOverlayKmlMap[mapOverlay] = kmlLayer

                        withContext(Dispatchers.Main) {
                            kmlLayer.addLayerToMap()
                        }
                    } catch (e: java.lang.Exception) {
                        Log.exception(e)
                    }
                }
    }

    /**
     * Removal and re-adding run in one coroutine, so the old layers are gone before the new ones
     * are parsed.
     */
    private fun reloadMapOverlays(mapOverlays: Set<MapOverlay>) {
        lifecycleScope.launch(block = {
            removeMapOverlays(mapOverlays)
            addMapOverlays(mapOverlays)
        })
    }

    /**
     * Builds the census blocks of one GeoJSON layer. One score is drawn for the whole layer:
     * nextInt() % 100 of -37 gives 37, and 37 × 0.01 × 10 gives 3.7, so scores range from 0 to
     * 9.9.
     */
    private fun setUpFeatures(geoJsonLayer: GeoJsonLayer) {
        val featureCensorBlockApiModelHashMap = HashMap<String, AreaCensusBlockApiModel>()
        val score = abs(Random().nextInt() % 100) * .01f * 10f
        // The colour's alpha is masked off, then the stroke gets alpha 0xaa and the fill the
        // fainter 0x66.
        val baseColor = ColorUtils.getDataGridV2Color(score) and 0x00ffffff
        val strokeColor = baseColor or 0xaa000000.toInt()
        val fillColor = baseColor or 0x66000000

        geoJsonLayer.features.forEach { feature ->
            when (val geometry = feature.geometry) {
                is GeoJsonMultiPolygon -> geometry.polygons.forEach { polygon ->
                    createNextCensusBlock(polygon, strokeColor, fillColor, feature, score, featureCensorBlockApiModelHashMap)
                }
                is GeoJsonPolygon -> createNextCensusBlock(geometry, strokeColor, fillColor, feature, score, featureCensorBlockApiModelHashMap)
            }
        }

        setOnFeatureClickListener(geoJsonLayer, featureCensorBlockApiModelHashMap)

        // The layer is drawn only while the data grid areas are active, but it is kept in
        // geoJsonLayers either way.
        if (viewModel.isDataGridV2AreasActive) {
            geoJsonLayer.addLayerToMap()
        }

        synchronized(geoJsonLayers) {
            geoJsonLayers.add(geoJsonLayer)
        }
    }

    /**
     * Turns one polygon into a census block model with its centroid, score and style, and
     * registers it under the centroid's text so a feature tap can find it.
     */
    private fun createNextCensusBlock(geoJsonPolygon: GeoJsonPolygon, strokeColor: Int, fillColor: Int, feature: GeoJsonFeature, score: Float, featureCensorBlockApiModelHashMap: MutableMap<String, AreaCensusBlockApiModel>) {
        // Only the first ring, the outer boundary in GeoJSON, is used; holes are ignored for the
        // centroid and the bounding box.
        val coords = geoJsonPolygon.let { polygon ->
            polygon
                    .coordinates
                    .first()
                    .toMutableList()
        }
        val polygonStyle = GeoJsonPolygonStyle()
        val center = mathUtilsWrapper.findCentroid(coords)
        // The radius comes from the bounding box's distance converted from kilometres to miles;
        // 800 is used when no bounding box is found.
        val radius = mathUtilsWrapper.findBoundingBox(coords)?.let { latLngBounds ->
            mathUtilsWrapper.kmToMiles(mathUtilsWrapper.findDistance(latLngBounds).toDouble()).toFloat()
        } ?: 800f
        AreaCensusBlockApiModel(coords, center, score, ArrayList()).let { nextCensusBlockApiModel ->
            polygonStyle.strokeColor = strokeColor
            polygonStyle.fillColor = fillColor
            polygonStyle.strokeWidth = 12f
            feature.polygonStyle = polygonStyle

            // The centroid text is both the feature title and the map key, so two polygons with
            // the same centroid share one entry and the later one wins.
            feature.setProperty("title", center.toString())
            featureCensorBlockApiModelHashMap[center.toString()] = nextCensusBlockApiModel

            createScoreGroundOverlay(nextCensusBlockApiModel, radius)
        }
    }

    /**
     * Places the block's marker image as a square ground overlay centred on the block, both sides
     * being the distance times 600 metres.
     */
    private fun createScoreGroundOverlay(nextCensusBlockApiModel: AreaCensusBlockApiModel, distance: Float) {
        val length = distance * 600

        val options = GroundOverlayOptions()
                .image(nextCensusBlockApiModel.markerImageDescriptor)
                .position(nextCensusBlockApiModel.center, length, length)
                .clickable(true)
        // The options are always recorded; the overlay is drawn only while the data grid areas are
        // active.
        synchronized(censusBlockOverlayOptions) {
            censusBlockOverlayOptions[options] = nextCensusBlockApiModel
            if (viewModel.isDataGridV2AreasActive) {
                groundOverlayCollection?.addGroundOverlay(options)?.let { groundOverlay ->
                    censusBlockOverlays[groundOverlay] = nextCensusBlockApiModel
                }
            }
        }
    }

    /**
     * A tap on a feature with a known title shows its score in a dialog; "Search again" starts a
     * new area search from the block's first coordinate and ZIP codes at the current camera
     * position.
     */
    private fun setOnFeatureClickListener(geoJsonLayer: GeoJsonLayer, featureCensorBlockApiModelHashMap: HashMap<String, AreaCensusBlockApiModel>) {
        geoJsonLayer.setOnFeatureClickListener { feature ->
            featureCensorBlockApiModelHashMap[feature.getProperty("title")]?.let { nextCensusBlockApiModel ->
                AlertDialog.Builder(requireContext())
                        .setTitle("")
                        .setMessage(nextCensusBlockApiModel.getScoreDisplayString())
                        .setCancelable(true)
                        .setPositiveButton("Search again") { dialog, _ ->
                            dialog.dismiss()
                            // The whole map is cleared before the search, including objects the
                            // collections still track.
                            googleMap?.cameraPosition?.let { cameraPosition ->
                                googleMap?.cameraPosition?.target?.let { googleMap?.clear() }

                                // The search runs on the IO dispatcher; when the areas are no
                                // longer active, it only marks open areas as inactive.
                                lifecycleScope.launch(Dispatchers.IO) {
                                    when (viewModel.isDataGridV2AreasActive) {
                                        true -> viewModel.openAreasAtPoint(nextCensusBlockApiModel.polygon[0], nextCensusBlockApiModel.getCommaSeparatedZips(), cameraPosition)
                                        false -> viewModel.openAreasActive = false
                                    }
                                }
                            }
                        }
                        .setNegativeButton(android.R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
            }
        }
    }

    private val shouldDrawUserLocationPath: Boolean
        /**
         * Read from settings
         *
         * @return whether the user location path should be drawn
         */
        get() {
            // Answers false while the fragment has no context.
            var drawUserLocationPath = false
            val appContext = context?.applicationContext
            if (appContext != null) {
                drawUserLocationPath = PreferenceManager
                    .getDefaultSharedPreferences(appContext)
                    .getBoolean("pref_location_path", false)
            }
            return drawUserLocationPath
        }


    private fun addRoute(route: Route) {
        // Routes without an encoded overview polyline draw nothing, not even the leads on the
        // route.
        if (route.polylineOverview == null || route.polylineOverview.isEmpty()) {
            return
        }

        //Makes sure route leads are added to the clusters
        viewModel.leadsOnRoute.keys.let {
            // Leads on the route are added to the clusterer so they show even when other filters
            // would hide them.
            clusterManager?.addItems(it as Collection<ClusterItem>)
            reclusterMap()
        }

        // The encoded overview polyline is decoded into points and drawn in the route colour.
        val polyline = polyUtilityWrapper
            .decode(route.polylineOverview)
        var polylineOptions: PolylineOptions =
            PolylineOptions().addAll(polyline)
        polylineOptions = polylineOptions.color(
            ContextCompat.getColor(
                Application.getInstance(),
                R.color.map_route_color
            )
        )
        routePolylineCollection?.addPolyline(polylineOptions)

        //Draw starting point
        var markerOptions: MarkerOptions = MarkerOptions()
        markerOptions.position(LatLng(route.startLatitude, route.startLongitude))
        markerOptions.anchor(0.5f, 0.5f)

        val startingMarker = routeMarkerCollection?.addMarker(markerOptions)
        // The start and end tags are the strings RouteInfoWindowAdapter matches to choose the
        // address title.
        startingMarker?.tag = "route_start_marker_tag"
        // Flag icons are drawn at 1.6 times their drawable size.
        val startingFlagBitmap = IconRenderer.drawableToBitmapScaled(
            R.drawable.route_start_flag_icon,
            1.6
        )

        startingMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(startingFlagBitmap))

        //Draw ending point
        markerOptions = MarkerOptions()
        markerOptions.position(LatLng(route.endLatitude, route.endLongitude))
        markerOptions.anchor(0.5f, 0.5f)

        val endingMarker = routeMarkerCollection?.addMarker(markerOptions)
        endingMarker?.tag = "route_end_marker_tag"
        val endingFlagBitmap = IconRenderer.drawableToBitmapScaled(
            R.drawable.route_end_flag_icon,
            1.6
        )
        endingMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(endingFlagBitmap))
    }

    /**
     * Clustering is launched on the main dispatcher, so callers on any thread can ask for it; the
     * work runs after the current main-thread task, not inside it.
     */
    fun reclusterMap() {
        lifecycleScope.launch(Dispatchers.Main) {
            clusterManager?.cluster()
        }
    }

    private fun clearRoute() {
        routePolylineCollection?.clear()
        routeMarkerCollection?.clear()
    }

    //Shows either only the routed leads or all map items
    fun showRoutedLeadsOnly(showRouteLeadsOnly: Boolean, route: Route?) {
        // When only routed leads are wanted but the route is null, every item is shown again.
        viewModel.showRouteLeadsOnly = showRouteLeadsOnly

        //Only show routed leads
        if (showRouteLeadsOnly && route != null) {
            disableItemsOnMap()
            zoomToBounds(route)
        } else {
            enableItemsOnMap()
        }
    }

    /**
     * Hides every kind of map item except the leads on the route.
     */
    private fun disableItemsOnMap() {
        viewModel.areaModule.hideAreas()
        viewModel.customerModule.hideCustomers()
        viewModel.userLocationModule.hideUserLocations()
        viewModel.mapOverlayModule.hideMapOverlays()
        viewModel.leadModule.hideLeadsNotOnRoute()
    }

    private fun enableItemsOnMap() {
        viewModel.areaModule.showAreas()
        viewModel.customerModule.showCustomers()
        viewModel.userLocationModule.showUserLocations()
        viewModel.mapOverlayModule.showMapOverlays()
        viewModel.leadModule.showLeads()
    }


    /**
     * Markers returned by the view model are reloaded so their route state shows; other items are
     * hidden only when the route alone is shown.
     */
    fun showRoute(route: Route, isShowingRouteOnly: Boolean) {
        viewModel.showRouteLeadsOnly = isShowingRouteOnly
        if (isShowingRouteOnly) {
            disableItemsOnMap()
        }
        viewModel.showRoute(route).forEach {
            clusterRenderer?.reloadMarker(it)
        }
    }

    /**
     * Shows every kind of item again and reloads the markers the view model returns.
     */
    fun removeRoute() {
        viewModel.showRouteLeadsOnly = false
        enableItemsOnMap()
        viewModel.removeRoute().forEach {
            clusterRenderer?.reloadMarker(it)
        }
    }

    /**
     * @return Null if no route bound
     */
        private fun getRouteBounds(route: Route): LatLngBounds? {
        // Example: latitudes 40.0 to 40.1, a 200 px banner on a 1000 px view gives a share of 0.2,
        // 0.02 degrees extra, and a top latitude of 40.12. A polyline that decodes to null or no
        // points gives null.
        val polyline = polyUtilityWrapper
            .decode(route.polylineOverview)
        val latList = polyline?.map { latLng -> latLng.latitude }
        val lngtList = polyline?.map { latLng -> latLng.longitude }

        // Determine min / max lat and lngts for route.
        val minLat = latList?.minOrNull() ?: return null
        val maxLat = latList.maxOrNull() ?: return null
        val minLng = lngtList?.minOrNull() ?: return null
        val maxLng = lngtList.maxOrNull() ?: return null

        // Extend the latitude span by the route banner's share of the view
        // height so that the banner does not cover the route.
        val bannerHeight = listener?.getRouteBannerHeight()?.toFloat() ?: 0f
        val scaledBannerHeight = bannerHeight / (view?.height?.toFloat() ?: 0f)
        val extraSpaceBottomOfRoute = (maxLat - minLat) * scaledBannerHeight

        // Correct maxLat to take into account the extra space.
        val correctedMaxLat = maxLat + extraSpaceBottomOfRoute

        return LatLngBounds(
            LatLng(minLat, minLng),
            LatLng(correctedMaxLat, maxLng)
        )
    }

    /**
     * A route with no bounds leaves the camera where it is; otherwise the camera animates to fit
     * the bounds with the route padding.
     */
    private fun zoomToBounds(route: Route) {
        val routeBounds = getRouteBounds(route)
        routeBounds?.let {
            //Zoom in/out to bounds
            val routePadding =
                resources.getDimensionPixelSize(R.dimen.route_map_padding)
            googleMap?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    it, routePadding
                )
            )
        }
    }


    /**
     * Only dragged leads are moved; other items keep their stored position. The lead is removed
     * and re-added around the position change so the clusterer indexes it anew.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        val clusterItem: ClusterItem = clusterRenderer?.getClusterItem(marker)?: return
        clusterManager ?: return

        if (clusterItem is Lead) {


            val newLatLng = marker.position
            clusterManager?.removeItem(clusterItem)

            clusterItem.address.modifyPosition(newLatLng)
            clusterItem.updateDeepAsync()
            clusterManager?.addItem(clusterItem)

            reclusterMap()
        }
    }

    /**
     * A map tap clears the census-block marker and every selection; when a lead status was picked
     * in the slider, it also creates a lead at the tapped point.
     */
    override fun onMapClick(latLng: LatLng) {
        sharedViewModel.selectedCensusBlockApiModel = null
        censusBlockMarkerCollection?.clear()
        listener?.onClickToCloseMapOptions()

        //Reset selected item
        deselectSelectedClusterItem()
        deselectSelectedLeadStack()
        deselectSelectedDataGridV2Marker()

        // The picked status is used once: the slider and the stored status are cleared as the new
        // lead is added.
        viewModel.leadModule.selectedLeadStatus?.let {
            val leadAtMapLocation =
                Lead(Application.getDaoSession(), it, latLng, null, null, null)
            leadStatusMenu?.deselectAll()
            viewModel.leadModule.selectedLeadStatus = null
            viewModel.leadModule.addNewLead(leadAtMapLocation)


        }
    }

    private fun handleClusterItemClick(item: ClusterItem) {
        selectedClusterItem = item
    }

    /**
     * Backed by the shared view model's LiveData, so writing it notifies selectClusterItem and any
     * other observer of the selection.
     */
    override var selectedClusterItem: ClusterItem?
        get() = sharedViewModel.selectedClusterItem.value
        set(value) {
            sharedViewModel.selectedClusterItem.value = value
        }

    /**
     * Reads and writes the shared stack selection, which selectLeadStack observes.
     */
    private var selectedLeadStack: ClusterItemStack<Lead>?
        get() = sharedViewModel.selectedLeadStack.value
        set(value) {
            sharedViewModel.selectedLeadStack.value = value
        }

    /**
     * User locations are prepared by the renderer before their window is shown; other items show
     * the window of their current marker, if any.
     */
    private fun showInfoWindow(item: ClusterItem) {
        clusterRenderer?.let {
            when (item) {
                is UserLocation -> {
                    it.prepareAndShowInfoWindow(item)
                }

                else -> {
                    val marker = it.getMarker(item)
                    marker?.showInfoWindow()
                }
            }
        }
    }

    /**
     * Returning true consumes the tap, so the map skips its default handling and only the
     * cluster's count window is shown.
     */
    override fun onClusterClick(cluster: Cluster<ClusterItem>): Boolean {
        sharedViewModel.selectedCensusBlockApiModel = null
        censusBlockMarkerCollection?.clear()

        clusterRenderer?.let {
            val marker = it.getMarker(cluster)
            marker?.showInfoWindow()
        }
        return true
    }


    /**
     * Tapping the selected item again toggles the card panel for leads and does nothing for other
     * kinds; a new item drops the stack and data grid selections first.
     */
    override fun onClusterItemClick(clusterItem: ClusterItem): Boolean {
        sharedViewModel.selectedCensusBlockApiModel = null
        censusBlockMarkerCollection?.clear()

        if (selectedClusterItem == clusterItem) {
            // Tapping the already selected lead toggles its card panel
            if (selectedClusterItem is Lead) {
                listener?.toggleLeadCardPanelState()
            }
        } else {
            deselectSelectedLeadStack()
            deselectSelectedDataGridV2Marker()
            handleClusterItemClick(clusterItem)
        }
        return true
    }

    /**
     * A new stack drops the item selection; only stacks of leads are selected, and the right side
     * panel is kept visible after the current work. Tapping the selected stack again does nothing.
     */
    override fun onClusterItemStackClick(stack: ClusterItemStack<out ClusterItem>): Boolean {
        sharedViewModel.selectedCensusBlockApiModel = null
        censusBlockMarkerCollection?.clear()

        if (selectedLeadStack != stack) {
            deselectSelectedClusterItem()
            if (stack.type == Lead::class.java) {
                @Suppress("UNCHECKED_CAST")
                sharedViewModel.newSelectedLeadStack(stack as ClusterItemStack<Lead>)
                view?.post {
                    clusterRenderer?.keepRightSidePanelVisible()
                }
            }
        }
        return true
    }

    fun deselectSelectedClusterItem() {
        selectedClusterItem = null
    }

    fun deselectSelectedLeadStack() {
        sharedViewModel.clearSelectedLeadStack()
    }

    /**
     * The selected building is read before it is cleared so its marker can be reloaded, and the
     * item selection is cleared only when it points at that same building.
     */
    fun deselectSelectedDataGridV2Marker() {
        val obj = sharedViewModel.selectedBuildingCensusBlock.value
        sharedViewModel.clearSelectedDataGridV2Object()

        if (selectedClusterItem == obj) {
            selectedClusterItem = null
        }

        obj?.let { clusterRenderer?.reloadMarker(it) } ?: Unit
    }

    /**
     * Only leads whose markers are currently drawn are reloaded.
     */
    private fun reloadVisibleLeadMarkers() {
        clusterRenderer?.currentlyVisibleClusterItems?.forEach {
            if (it is Lead) {
                clusterRenderer?.reloadMarker(it)
            }
        }
    }

    /**
     * Selects a lead chosen outside the map and centres on it. The address is read on the IO
     * dispatcher; a lead without an address is logged and the camera stays.
     */
    private fun updateSelected(lead: Lead) {
        deselectSelectedLeadStack()
        deselectSelectedDataGridV2Marker()
        selectedClusterItem = lead
        clusterRenderer?.reloadMarker(lead)

        with(lifecycleScope) {
            launch {
                withContext(Dispatchers.IO) {
                    lead.address
                }?.let {
                    moveToLatLng(LatLng(it.latitude, it.longitude), true)
                } ?: run {
                    Log.exception(IllegalStateException("Lead ${lead.serverIdOrClientUniqueId} does not have an address!"))
                }
            }
        }
    }

    /**
     * Control of map properties.
     */

    var mapType: Int
        get() {
            // Hybrid until a type has been stored.
            return getSharedPreferences().getInt(PREF_MAP_TYPE, GoogleMap.MAP_TYPE_HYBRID)
        }
        set(type) {
            // The type is stored and applied unless the map already shows it; with no map it is
            // only stored. Example: the map shows satellite and satellite is set, so nothing is
            // written.
            if (!(googleMap != null && googleMap?.mapType == type)) {
                googleMap?.mapType = type
                getSharedPreferences().edit().putInt(PREF_MAP_TYPE, type).apply()
            }
        }

    /**
     * "My Area" visibility properties.
     */

    fun setShowMyAreas(showMyArea: Boolean) {
        // Persists the choice; showing calls showAreas on the area module, hiding calls
        // hideMyAreas.
        getSharedPreferences().edit().putBoolean(PREF_MY_AREA, showMyArea).apply()
        if (showMyArea) {
            viewModel.areaModule.showAreas()
        } else {
            viewModel.areaModule.hideMyAreas()
        }
    }

    private fun requestLocationPermission() {
        // Asks for fine location with request code 232, which onRequestPermissionsResult handles
        // with 230 and 231.
        PermissionsUtils.checkAndRequestPermissionsIfNeeded(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            232,
            R.string.need_locations
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the first result counts; an empty result, as when the request is interrupted,
        // counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        when (requestCode) {
            230, 231, 232 -> if (granted) {
                // Turns on the my-location layer and animates to the user.
                googleMap?.isMyLocationEnabled = true
                moveToCurrentLocation(true)
            }
        }
    }

    /**
     * Moves to the last known location; a non-animated move also asks the listener to use a
     * default when the location fails.
     */
    fun moveToCurrentLocation(animate: Boolean) {
        getLastLocation(!animate) {
            moveToLocation(it, animate)
        }
    }

    internal fun moveToDefaultLocation() {
        moveToLatLng(LatLng(US_LATITUDE, US_LONGITUDE), false, ZOOM_FAR)
    }

    /**
     * Without permission no location is read; the permission request is made instead.
     */
    private fun getLastLocation(
        defaultOnFail: Boolean,
        action: (Location) -> Unit
    ) {
        if (locationManager.hasLocationPermission()) {
            locationManager.lastLocation(LastLocationListener(action, this, defaultOnFail))
        } else {
            requestLocationPermission()
        }
    }

    /**
     * Asks for one fresh location rather than the last known one; without permission it requests
     * permission instead.
     */
    internal fun getCurrentLocation(
        defaultOnFail: Boolean,
        action: (Location) -> Unit
    ) {
        if (locationManager.hasLocationPermission()) {
            locationManager.getSingleLocation(CurrentLocationListener(action, defaultOnFail, this))
        } else {
            requestLocationPermission()
        }
    }

    private fun moveToLocation(
        location: Location,
        animate: Boolean
    ) {
        moveToLatLng(LatLng(location.latitude, location.longitude), animate)
    }

    /**
     * Camera errors are logged, not thrown, so callers need no try block; without a map nothing
     * moves.
     */
    private fun moveToLatLng(
        latLng: LatLng,
        animate: Boolean,
        zoom: Float = ZOOM_CLOSE
    ) {
        runCatching {
            val update = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
            if (animate) {
                googleMap?.animateCamera(update)
            } else {
                googleMap?.moveCamera(update)
            }
        }.exceptionOrNull()?.let {
            Log.exception(it)
        }
    }

    /**
     * ButtonSliderSelectionListener Methods
     */

    override fun onSelection(index: Int) {
        // Only one status stays selected: all are deselected before the index is selected.
        leadStatusMenu?.deselectAll()
        leadStatusMenu?.select(index)
        // The slider index must match the order of leadStatusesNormalOrdered.
        val status = Application.getGlobalCache().leadStatusesNormalOrdered[index]
        viewModel.leadModule.selectedLeadStatus = status
    }

    override fun onDeselection(index: Int) {
        viewModel.leadModule.selectedLeadStatus = null
    }

    fun setLeadStatusMenu(leadStatusMenu: MenuSlider?) {
        this.leadStatusMenu = leadStatusMenu

        // Set initial selection based on view model's saved state.
        viewModel.leadModule.selectedLeadStatus?.let {
            // Restores the slider to the status kept in the view model, so the choice survives a
            // rebuilt view.
            val index = Application.getGlobalCache().leadStatusesNormalOrdered.lastIndexOf(it)
            this.leadStatusMenu?.select(index)
        }
    }

    /**
     * The renderer gets 0 for any size while the view or listener is missing.
     */
    override fun getViewWidth(): Int {
        return view?.width ?: 0
    }

    override fun getViewHeight(): Int {
        return view?.height ?: 0
    }

    override fun getLeadCardPanelHeight(): Int {
        return listener?.getLeadCardPanelHeight() ?: 0
    }

    override fun getRightSidePanelWidth(): Int {
        return listener?.getRightSidePanelWidth() ?: 0
    }

    override fun getRightSidePanelHeight(): Int {
        return listener?.getRightSidePanelHeight() ?: 0
    }

    override fun getLassoMenuPanelHeight(): Int {
        return listener?.getLassoMenuPanelHeight() ?: 0
    }

    // *** Events ***//

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMapSearchLatLngFoundEventHandler(
        event: Events.OnMapSearchLatLngFound
    ) {
        // A search result animates the camera there at the default close zoom.
        moveToLatLng(event.latLng, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadListMapIconSelected(event: Events.OnMapIconSelected) {
        // A lead picked in the lead list is selected and centred on the map.
        updateSelected(event.selectedLead)
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String
    ) {
        // Turning the path setting on resends the current visible user locations to the actor so
        // it draws them; turning it off clears the path.
        if (key == "pref_location_path") {
            if (shouldDrawUserLocationPath) {
                viewModel.userLocationModule.visibleUserLocations.value?.let {
                    lifecycleScope.launch {
                        userLocationActor.send(it)
                    }
                }
            } else {
                userLocationPolylineCollection?.clear()
            }
        } else if (key == "pref_routing_feature") {
            listener?.hideOrShowRouteFeature()
        }
    }

    /**
     * Converts the lasso stroke to map coordinates and lassoes the items inside. With leads found
     * the lasso menu opens; otherwise the stroke becomes a new area through manageArea.
     */
    fun fetchLeadsFromPoints(points: List<Point>) {
        val map = googleMap ?: return
        val latLngPoints = points.map { map.projection.fromScreenLocation(it) }

        createLassoedLeads(latLngPoints)

        internalDrawPoints = points

        when {
            sharedViewModel.lassoedLeadItems.isNotEmpty() -> listener?.showLassoMenu()
            else -> manageArea()
        }
    }

    /**
     * Example: lassoed leads with ids 1, 2 and 3 and selection [2] select lead 2 and deselect 1
     * and 3; a stack holding leads 4 and 2 is selected because one of its ids was chosen. Stacks
     * must contain only leads.
     */
    fun updateMapFromLassoMenu(selectedLeads: List<Long>) {
        val lassoedLeads: List<Lead> = normalLeads.filterIsInstance<Lead>()
        val leadPartition = lassoedLeads.groupBy { selectedLeads.contains(it.id) }
        val clusterPartition = clusterStack.groupBy { clusterItems ->
            clusterItems.items.map { (it as Lead).id }.intersect(selectedLeads).isNotEmpty()
        }

        selectItems(leadPartition[true].orEmpty(), clusterPartition[true].orEmpty())
        deselectItems(leadPartition[false].orEmpty(), clusterPartition[false].orEmpty())
    }

    /**
     * Removes the lassoed look from the leads and stacks of the last lasso.
     */
    fun updateLassoSelectedState() {
        deselectItems(normalLeads, clusterStack)
    }

    private fun markItemsAsSelected() {
        selectItems(normalLeads, clusterStack)
    }

    /**
     * Items without a drawn marker are skipped; selected stacks get z-index 1 so they draw above
     * unselected ones.
     */
    private fun selectItems(clusterItems: List<ClusterItem>, clusterStack: List<ClusterItemStack<ClusterItem>>) {
        clusterItems.forEach {
            val marker = clusterRenderer?.getMarker(it) ?: return@forEach
            clusterRenderer?.setMarkerIcon(marker, it, true)
        }
        clusterStack.forEach {
            val marker = clusterRenderer?.getMarker(it) ?: return@forEach
            marker.setIcon(viewModel.leadStackIconFetcher.getBitmapDescriptor(it as ClusterItemStack<Lead>, true))
            marker.zIndex = 1f
        }
    }

    private fun deselectItems(clusterItems: List<ClusterItem>, clusterStack: List<ClusterItemStack<ClusterItem>>) {
        clusterItems.forEach {
            val marker = clusterRenderer?.getMarker(it) ?: return@forEach
            clusterRenderer?.setMarkerIcon(marker, it, false)
        }
        clusterStack.forEach {
            val marker = clusterRenderer?.getMarker(it) ?: return@forEach
            marker.setIcon(viewModel.leadStackIconFetcher.getBitmapDescriptor(it as ClusterItemStack<Lead>, false))
            marker.zIndex = 0f
        }
    }

    /**
     * Requires the manage areas permission and a permission level of at most 3.
     */
    private fun hasAreaPermission(): Boolean =
        Application.getGlobalCache().loggedInUserHasPermission(Roles.Permission.MANAGE_AREAS) && Application.getGlobalCache().loggedInUserPermissionLevel(Roles.Permission.MANAGE_AREAS) <= 3

    /**
     * Collects every visible single item, stacked item and clustered item inside the shape.
     * Clustered items are tested by their own positions, so a cluster only partly inside
     * contributes only its inside items. Only single items and stacks are highlighted; only leads
     * are stored as lassoed.
     */
    private fun createLassoedLeads(latLngPoints: List<LatLng>) {
        val renderer = clusterRenderer ?: return
        val manager = clusterManager ?: return
        // Every item of every drawn cluster marker is gathered before the shape test.
        val clusterMarkers = manager.clusterMarkerCollection.markers.map { renderer.getCluster(it).items }.flatten()
        normalLeads = renderer.currentlyVisibleClusterItems
            .filter { polyUtilityWrapper.containsLocation(it.position, latLngPoints, true) }
        clusterStack = renderer.currentlyVisibleItemsStackItems
            .filter { polyUtilityWrapper.containsLocation(it.position, latLngPoints, true) }

        val partialClusterItems = clusterMarkers
            .filter { polyUtilityWrapper.containsLocation(it.position, latLngPoints, true) }

        val standardItems = normalLeads + partialClusterItems
        val stackedItems = clusterStack.flatMap { it.items }

        val allItems = standardItems + stackedItems

        markItemsAsSelected()

        sharedViewModel.lassoedLeadItems = allItems.filterIsInstance<Lead>()
    }

    /**
     * Uses the stroke saved by the last fetchLeadsFromPoints; without permission the user is told
     * no leads were circled and the draw button is reset.
     */
    fun manageArea() {
        if (hasAreaPermission()) {
            performAreaManagement(points = internalDrawPoints)
        } else {
            Snackbar.make(requireView(), getString(R.string.no_circled_leads), Snackbar.LENGTH_LONG).show()
            listener?.shouldDeselectDrawButton()
        }
    }

    /**
     * Creates an area from screen points or, when given, from map coordinates, once the org units
     * are known.
     */
    private fun performAreaManagement(
        points: List<Point>,
        drawPolygonPoints: List<LatLng>? = null
    ) {
        viewLifecycleOwner.lifecycleScope.launch {
            val companyOrgUnits = viewModel.fetchAvailableOrgUnitsSorted()

            // No org units shows an error and resets drawing; exactly one is used directly;
            // several are offered to the host's menu along with the shape.
            when (companyOrgUnits.size) {
                0 -> {
                    lifecycleActivity?.findViewById<View>(R.id.main_content_coordinator)?.let { coordinatorView ->
                        Snackbar.make(coordinatorView, R.string.error_no_org_units_found, Snackbar.LENGTH_LONG).show()
                    }

                    listener?.shouldDeselectDrawButton()
                }
                1 -> {
                    val companyOrgUnit = companyOrgUnits.first()
                    createArea(points, companyOrgUnit, drawPolygonPoints)
                    // As after a pick from the org unit menu, the area filter is turned on so that
                    // its next result still holds the new area.
                    FilterManagerFragment.getInstance().filterManager.areaFilter.turnOn()
                    FilterManagerFragment.getInstance().filterManager.areaFilter.saveChangesAndPostFilterChangedEvent()
                }
                else -> {
                    listener?.showOrgUnitsMenu(companyOrgUnits, points, drawPolygonPoints)
                }
            }
        }
    }

    /**
     * Turns a resident from the data grid into a new lead with the status at index, at the
     * building's coordinates, and posts a lead-added sync event.
     */
    fun onNewLead(model: ResidentDataPointsModel, buildingCensusMarker: BuildingCensusMarker, index: Int) {
        val currentStatus =  Application.getGlobalCache().getLeadStatusesNormalOrdered()[index]

        // The name splits at its first space: "FIRST SECOND THIRD" gives "First" and "Second
        // third"; a name without a space gives an empty last name.
        val models = model.name.substringBefore(" ").lowercase().replaceFirstChar(Char::titlecase)
        val modelLn = model.name.substringAfter(" ", "").lowercase().replaceFirstChar(Char::titlecase)

        val daoSession = Application.getDaoSession()

        val newLead =
            Lead(daoSession, currentStatus, buildingCensusMarker.coordinates.toLatLng(), null, LeadContactData(models, modelLn, model.phoneNumber)) {
                updateNewLeadDataGridInfo(model, it)
            }

        viewModel.leadModule.addNewLead(newLead)
        eventBusWrapper.post(SyncEvents.LeadsChangedEvent.ofAddedLead(newLead))

        // The snackbar stays for 5000 ms and its action selects and centres on the new lead.
        Snackbar.make(requireView(), getString(R.string.datagrid_converted_to_lead), 5000)
            .setAction(getString(R.string.view)) {
                updateSelected(newLead)
            }
            .show()
    }

    /**
     * Stores the score divided by 10 with one decimal in the configured custom field, so 73.0
     * becomes "7.3"; nothing is written when there is no score or no field path. Default data grid
     * info is then set on the lead and its primary contact.
     */
    private fun updateNewLeadDataGridInfo(model: ResidentDataPointsModel, lead: Lead) {
        var highestScore: Float? = model.score
        highestScore?.let {
            val currentlySetScore = Application.getGlobalCache().features.dataGridInfo?.
                    settings?.buyerScorePreservationCustomFieldPath
            currentlySetScore?.let { field->
                CustomFieldLeadDataAccessor().setFieldValueOnObject(
                        "lead.$field",
                        lead,
                        FieldValue(JsonType.STRING, String.format("%.1f", it / 10))
                )
            }
        }
        val leadDataGridInfo = LeadDataGridInfo().serialize()
        lead.modifyDataGridInfo(leadDataGridInfo)
        val leadContactDataGridInfo = LeadContactDataGridInfo().serialize()
        lead.primaryContact.modifyDataGridInfo(leadContactDataGridInfo)
        lead.updateDeepAsync()
    }

    /**
     * The lead is handed to the activity view model before the detail screen is pushed, so the
     * screen can read it.
     */
    private fun openLeadDetail(lead: Lead, view: View) {
            mainActivityViewModel.lead = lead
        TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(LeadDetailFragment.newInstance())
    }

        /**
         * Removes the building from both the clusterer and the data grid module.
         */
        fun removeBuildingCensusMarker(buildingCensusMarker: BuildingCensusMarker) {
            clusterManager?.removeItem(buildingCensusMarker)
            viewModel.dataGridV2Module?.removeBuilding(buildingCensusMarker)
        }

//    GoogleMap.OnMarkerDragListener

    override fun onMarkerDragStart(marker: Marker) {
    }

    /**
     * Only the end of a drag is handled, in onMarkerDragEnd.
     */
    override fun onMarkerDrag(marker: Marker) {
    }

//    Marker Info Views
    inner class ClusterInfoWindowAdapter : GoogleMap.InfoWindowAdapter {
        /**
         * Supplies the cluster whose marker was tapped; set in setupClusterer. Returning null from
         * getInfoWindow makes the map draw its default frame around getInfoContents.
         */
        var clusterProvider: ClusterRendererWrapper? = null
        private var leadCount: Int = 0
        private var customerCount: Int = 0
        private var userLocationCount: Int = 0
        private var dataGridV2CensusBlockCount: Int = 0

        override fun getInfoWindow(marker: Marker): View? {
            return null
        }

        /**
         * Counts are reset on each call, so every window shows only the tapped cluster's items;
         * other item types are logged and not counted.
         */
        private fun countMarkers(marker: Marker) {
            leadCount = 0
            customerCount = 0
            userLocationCount = 0
            dataGridV2CensusBlockCount = 0

            val cluster = clusterProvider?.getClusterWithMarker(marker)

            if (cluster != null) {
                for (clusterItem in cluster.items) {
                    when (clusterItem) {
                        is Lead -> {
                            leadCount++
                        }

                        is Customer -> {
                            customerCount++
                        }

                        is UserLocation -> {
                            userLocationCount++
                        }

                        is BuildingCensusMarker -> {
                            dataGridV2CensusBlockCount++
                        }

                        else -> {
                            Log.exception(IllegalStateException("Unknown ClusterItem type: ${clusterItem::class.java}"))
                        }
                    }
                }
            }

        }

        /**
         * Builds a fresh window each time with a row per item kind and its count.
         */
        override fun getInfoContents(marker: Marker): View {
            countMarkers(marker)
            val view = requireActivity().layoutInflater.inflate(R.layout.customer_lead_info_window, null)

            configureViewItem(view, customerCount, R.id.customerImageView, R.id.customerCountTitle)
            configureViewItem(view, leadCount, R.id.leadImageView, R.id.leadCountTitle)
            configureViewItem(view, userLocationCount, R.id.userLocationImageView, R.id.userLocationCountTitle)
            configureViewItem(view, dataGridV2CensusBlockCount, R.id.censusBlocksImageView, R.id.censusBlocksCountTitle)

            return view
        }

        private fun configureViewItem(view: View, total: Int, imageViewId: Int, textFieldId: Int) {
            val textField = view.findViewById<TextView>(textFieldId)

            // A zero count hides both the icon and the text, though the text is still set.
            if (total == 0) {
                view.findViewById<View>(imageViewId).visibility = View.GONE

                textField?.visibility = View.GONE
            }

            textField?.text = total.toString()
        }
    }

    /**
     * Shows a census block's score, home count and data points for the block marker, and turns the
     * block into an area when the window is tapped.
     */
    inner class CensusBlockInfoWindowAdapter :
            GoogleMap.InfoWindowAdapter,
            GoogleMap.OnInfoWindowClickListener {
        private var contentsView: View? = null
        private var censusBlockApiModel: AreaCensusBlockApiModel? = null

        override fun getInfoContents(marker: Marker): View? {
            // The model of the last window built is kept for onInfoWindowClick, so a tap acts on
            // the block whose window was built last.
            censusBlockApiModel = marker.tag as AreaCensusBlockApiModel?

            contentsView = requireActivity().layoutInflater.inflate(R.layout.view_census_block_info_window, null)
            val dataGridV2ScoreView: DataGridV2ScoreView? = contentsView?.findViewById(
                R.id.dataGridV2ScoreView)
            val convertDataPointToAreaButton = contentsView?.findViewById<Button>(R.id.convertDataPointToAreaButton)
            val buildingDataPointsRecyclerView = contentsView?.findViewById<RecyclerView>(
                R.id.buildingDataPointsRecyclerView)
            val totalHomesTextView = contentsView?.findViewById<TextView>(R.id.totalHomes)

            censusBlockApiModel?.let {
                val score: Float = it.score
                dataGridV2ScoreView?.bind(score)
            }
            // Zero homes are shown when there is no block model.
            totalHomesTextView?.text = String.format("%d %s", censusBlockApiModel?.totalHomes ?: 0, getString(R.string.homes))

            val orientation = RecyclerView.VERTICAL
            // Data points are laid out in two columns.
            val layoutManager: GridLayoutManager = GridLayoutManager(context, 2)
            layoutManager.orientation = orientation

            buildingDataPointsRecyclerView?.let { recyclerView ->
                recyclerView.layoutManager = layoutManager
                recyclerView.setHasFixedSize(true)
                recyclerView.setItemViewCacheSize(20)
                recyclerView.isNestedScrollingEnabled = true
                val dataPoints = censusBlockApiModel?.averageDataPoints ?: listOf()
                val buildingDataPointsAdapter: BuildingDataPointsAdapter = BuildingDataPointsAdapter(dataPoints)
                recyclerView.adapter = buildingDataPointsAdapter
                (recyclerView.adapter as BuildingDataPointsAdapter).notifyDataSetChanged()
            }
            // The convert button is shown only to users who may manage areas.
            convertDataPointToAreaButton?.visibility = if (hasAreaPermission()) View.VISIBLE else View.GONE
            // Info windows are drawn as images; the click is handled in onInfoWindowClick.
            convertDataPointToAreaButton?.setOnClickListener {
            }
            return contentsView
        }

        /**
         * The marker is removed before the area is made; without area permission the tap only
         * removes it.
         */
        override fun onInfoWindowClick(marker: Marker) {
            censusBlockMarkerCollection?.clear()
            marker.remove()

            if (hasAreaPermission()) {
                // Empty screen points with the block's coordinates make createArea use the
                // coordinates.
                performAreaManagement(listOf(), censusBlockApiModel?.coordinates)
            }
        }

        override fun getInfoWindow(marker: Marker): View? {
            return null
        }
    }

    /**
     * Titles the route's start and end flag markers with their address and offers navigation from
     * the window.
     */
    inner class RouteInfoWindowAdapter :
            GoogleMap.InfoWindowAdapter,
            GoogleMap.OnInfoWindowClickListener {
        private var contentsView: View? = null
        private var navigateButton: ImageButton? = null

        override fun getInfoContents(marker: Marker): View? {
            contentsView = requireActivity().layoutInflater.inflate(R.layout.route_navigateable_info_window, null)
            val titleTextView = contentsView?.findViewById<TextView>(R.id.title_of_info_window)
            navigateButton = contentsView?.findViewById<ImageButton>(R.id.navigate_button)

            val route = viewModel.routeModule.visibleRoute.value
            val tag = marker.tag ?: ""
            // The tags set in addRoute decide which address becomes the title; other tags leave
            // the title unchanged.
            if (tag == "route_start_marker_tag") {
                titleTextView?.text = route?.startAddress
            } else if (tag == "route_end_marker_tag") {
                titleTextView?.text = route?.endAddress
            }

            // The intent is built from the route's start address; without one, a tap on the button
            // only logs an error.
            val intent = route?.startAddress?.let { turnByTurnNavigationIntent(it) }
            navigateButton?.setOnClickListener { view ->
                if (intent == null) {
                    Log.exception(IllegalStateException("Waypoint has no address to navigate to"))
                    return@setOnClickListener
                }
                if (!IntentUtils.checkIntent(intent, view, R.string.error_nav_maps, R.string.install, null)) {
                    // Google Maps is missing, open its store page instead
                    val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"))
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    Application.instance.startActivity(marketIntent)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    Application.instance.baseContext.startActivity(intent)
                }
            }
            return contentsView
        }

        /**
         * Info windows are drawn as images, so a tap on the window runs the navigate button's
         * click handler.
         */
        override fun onInfoWindowClick(marker: Marker) {
            navigateButton?.callOnClick()
        }

        /**
         * Addresses that become empty after plus-spacing yield no intent.
         */
        private fun turnByTurnNavigationIntent(address: String): Intent? {
            val plusSpacedAddress = TextUtilities.plusSpacedString(address)
            return if (plusSpacedAddress.isNotEmpty()) IntentUtils.navigationIntent(plusSpacedAddress) else null
        }

        override fun getInfoWindow(marker: Marker): View? {
            return null
        }
    }

    /**
     * Host callbacks: panels, menus and draw buttons are controlled through these, and their sizes
     * feed both the renderer and getRouteBounds.
     */
    interface MapFragmentListener {
        // Fragment specific interaction.
        fun showLassoPolygon()
        /**
         * Opens the lasso menu; isFromArea defaults to false.
         */
        fun showLassoMenu(isFromArea: Boolean = false)
        fun hideOrShowRouteFeature()
        fun openAreaInfoView(area: Area, hasLeads: Boolean)
        fun showOrgUnitsMenu(orgUnits: List<OrgUnit>, points: List<Point>, coordinates: List<LatLng>? = null)
        fun shouldDeselectDrawButton()
        fun hideLassoMenu()
        fun updateMapType(type: Int)
        // The host shows the card for the selected lead from the shared selection; this call is
        // only a hint and does nothing unless the host overrides it.
        fun showLeadCard() {}

        // Fragment-Activity interaction.
        fun toggleRightSidePanelState()
        fun toggleLeadCardPanelState()
        fun onClickToCloseMapOptions()
        /**
         * The host gets a callback that frames a route on this map and calls it when a route
         * should be shown.
         */
        fun shouldNavigateToRoute(navigate: (route: Route) -> Unit)
        fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float)

        // Dynamic UI elements.
        fun getRightSidePanelWidth(): Int
        fun getRightSidePanelHeight(): Int
        fun getLassoMenuPanelHeight(): Int
        fun getLeadCardPanelHeight(): Int
        /**
         * Used by getRouteBounds to extend the route bounds so the banner does not cover the
         * route.
         */
        fun getRouteBannerHeight(): Int

    }
}
