package com.ralsario.android.sales.universal.saleshub.map

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.collections.GroundOverlayManager
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.collections.PolygonManager
import com.google.maps.android.collections.PolylineManager
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.maps.android.data.kml.KmlLayer
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.MapOverlay
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.AreaCensusBlockApiModel
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.NoAnimationStackingClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.SelectedClusterItemProvider
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.util.MathUtils
import com.ralsario.android.util.PolyUtilityWrapper
import com.ralsario.android.widget.ButtonContainer
import com.ralsario.android.widget.MenuSlider

import javax.inject.Inject

import kotlin.jvm.JvmStatic
import kotlinx.coroutines.channels.SendChannel
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class MapFragment : SupportMapFragment(), OnMapReadyCallback,
    SharedPreferences.OnSharedPreferenceChangeListener,
    GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener,
    ClusterManager.OnClusterClickListener<ClusterItem>, ClusterManager.OnClusterItemClickListener<ClusterItem>,
    NoAnimationStackingClusterRenderer.OnClusterItemStackClickListener<ClusterItem>, ButtonContainer.ButtonSliderSelectionListener,
    ClusterRenderer.ClusterRendererListener, SelectedClusterItemProvider {

    /**
     * Stays null until a GoogleMap is supplied, so code running before that must check it.
     */
    private var googleMap: GoogleMap? = null

    internal lateinit var markerManager: MarkerManager
    internal lateinit var polygonManager: PolygonManager
    private lateinit var groundOverlayManager: GroundOverlayManager
    private lateinit var polylineManager: PolylineManager

    private var leadStatusMenu: MenuSlider? = null

    private var clusterManager: ClusterManager<ClusterItem>? = null
    private var clusterRenderer: ClusterRenderer? = null

    private var areaPolygonCollection: PolygonManager.Collection? = null
    private var routePolylineCollection: PolylineManager.Collection? = null
    private var userLocationPolylineCollection: PolylineManager.Collection? = null
    private var routeMarkerCollection: MarkerManager.Collection? = null
    private var groundOverlayCollection: GroundOverlayManager.Collection? = null
    private var censusBlockMarkerCollection: MarkerManager.Collection? = null

    private var listener: MapFragmentListener? = null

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
     * Scoped to the host activity, so sibling fragments see the same instance. The viewModel below
     * belongs to this fragment only.
     */
    protected val sharedViewModel: SharedViewModel by sharedViewModel()
    private val mainActivityViewModel: MainActivityViewModel by viewModel()
    /**
     * Resolved eagerly while the fragment is constructed, so Koin must already be started when a
     * MapFragment is created.
     */
    private val mapSharedPreferences: MapSharedPreferences = get()
    /**
     * The parameter lambda runs only on first access, by which time mapSharedPreferences has
     * already been resolved.
     */
    private val viewModel: MapViewModel by inject { parametersOf(mapSharedPreferences) }

    private val areaPolygonMap = mutableMapOf<Area, MutableSet<Polygon>>()
    /**
     * Reverse index of areaPolygonMap. An area can own several polygons, so both maps must be
     * updated together or a polygon will resolve to a stale area.
     */
    private val polygonAreaMap = mutableMapOf<Polygon, Area>()
    private val mapOverlayKmlMap = hashMapOf<MapOverlay, KmlLayer>()
    private val geoJsonLayers = mutableListOf<GeoJsonLayer>()
    /**
     * Holds the census block for an overlay before it is added to the map. Once added, the
     * GroundOverlay is keyed in censusBlockOverlays instead.
     */
    private val censusBlockOverlayOptions = hashMapOf<GroundOverlayOptions, AreaCensusBlockApiModel>()
    private val censusBlockOverlays = hashMapOf<GroundOverlay, AreaCensusBlockApiModel>()

    private var normalLeads: List<ClusterItem>? = null
    private var clusterStack: List<ClusterItemStack<out ClusterItem>>? = null
    private var points: List<Point>? = null

    /**
     * Sending to any of these actors before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var addressLevelDataPointsActor: SendChannel<VisibleBuildingUpdate>
    lateinit var areaActor: SendChannel<Set<Area>>
    lateinit var mapOverlayActor: SendChannel<Set<MapOverlay>>
    lateinit var userLocationActor: SendChannel<Set<UserLocation>>
    lateinit var routeActor: SendChannel<Route>

    companion object {
        private const val MAP_TYPE = "map_type"
        private const val US_LATITUDE = 39.8283
        private const val US_LONGITUDE = -98.5795
        private const val SHOW_MY_AREAS = "show_my_area"

        private const val COMPASS_BUTTON = "GoogleMapCompass"
        private const val GOOGLE_MAP_ZOOM_IN_BUTTON = "GoogleMapZoomInButton"

        private const val ROUTE_START_TAG = "route_start_marker_tag"
        private const val ROUTE_END_TAG = "route_end_marker_tag"

        // Each zoom level doubles the scale, so ZOOM_CLOSE is 2^14 = 16384 times closer than
        // ZOOM_FAR.
        private const val ZOOM_FAR = 4F
        private const val ZOOM_CLOSE = 18F

        fun newInstance(): MapFragment {
            val mapFragment = MapFragment()
            return mapFragment
        }

        private fun getSharedPreferences(): SharedPreferences =
            Application.getInstance().getSharedPreferences("MapViewModelPreferences", Context.MODE_PRIVATE)

        @JvmStatic
        fun clearSharedPreferences() {
            // Removes every key in this file, so showMyAreas falls back to true afterwards.
            // apply() clears memory at once and writes to disk later.
            getSharedPreferences().edit().clear().apply()
        }

        @JvmStatic
        val showMyAreas: Boolean
            get() = getSharedPreferences().getBoolean(SHOW_MY_AREAS, true)

        @JvmStatic
        fun migrateAreaTempId() {
            AreaSyncService.migrateAreaTempId(getSharedPreferences())
        }
    }

}
