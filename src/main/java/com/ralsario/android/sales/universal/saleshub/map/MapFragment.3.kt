package com.ralsario.android.sales.universal.saleshub.map

import android.content.SharedPreferences
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.maps.android.clustering.ClusterManager
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.AreaCensusBlockApiModel
import com.ralsario.android.sales.universal.model.transients.Customer
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.NoAnimationStackingClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.SelectedClusterItemProvider
import com.ralsario.android.util.MathUtils
import com.ralsario.android.util.PolyUtilityWrapper
import com.ralsario.android.util.extensions.disableDefaultFocusHighlight
import com.ralsario.android.widget.ButtonContainer
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Map screen that wraps the Google map in a drop target for leads and reacts to cluster, marker,
 * map-click and preference events.
 */
class MapFragment : SupportMapFragment(), OnMapReadyCallback, SharedPreferences.OnSharedPreferenceChangeListener,
    GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener,
    ClusterManager.OnClusterClickListener<ClusterItem>, ClusterManager.OnClusterItemClickListener<ClusterItem>,
    NoAnimationStackingClusterRenderer.OnClusterItemStackClickListener<ClusterItem>,
    ButtonContainer.ButtonSliderSelectionListener, ClusterRenderer.ClusterRendererListener,
    SelectedClusterItemProvider {

    /**
     * Read from the shared view model on every access, so it reflects the current value rather
     * than one captured earlier.
     */
    private val isDataGridV2Enabled: Boolean
        get() = sharedViewModel.isDataGridAIEnabled

    private val sharedViewModel: MapSharedViewModel by activityViewModels()
    private val mainActivityViewModel: MainActivityViewModel by activityViewModels()
    val viewModel: MapViewModel by viewModels()

    var googleMap: GoogleMap? = null
    private var clusterManager: ClusterManager<ClusterItem>? = null
    var clusterRenderer: ClusterRenderer? = null

    private var lastSelectedClusterItem: ClusterItem? = null

    var listener: MapFragmentListener? = null

    @Inject
    lateinit var eventBusWrapper: EventBusWrapper

    @Inject
    lateinit var locationManager: LocationManager

    @Inject
    lateinit var polyUtilityWrapper: PolyUtilityWrapper

    @Inject
    lateinit var mathUtilsWrapper: MathUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come first: the event bus registration below uses an injected field.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)
        eventBusWrapper.register(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.checkDisplayDensity()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Wraps the map's views so that leads can be dropped onto the map
        val parent = object : FrameLayout(requireContext()) {}
        parent.disableDefaultFocusHighlight()
        // The map's own view hierarchy; the cast fails if it is not a ViewGroup.
        val mapContainer = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        // The wrapper copies the map container's click and focus flags so it behaves the same way
        // in the window.
        parent.isClickable = mapContainer.isClickable

        // From Android O, focusable is an int mode rather than a boolean, so the richer value is
        // copied where available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            parent.focusable = mapContainer.focusable
        } else {
            parent.isFocusable = mapContainer.isFocusable
        }

        mapContainer.children.forEach { view ->
            mapContainer.removeView(view)
            parent.addView(view)
        }

        parent.setOnDragListener { _, dragEvent ->
            if (dragEvent.localState !is Lead || googleMap == null || clusterManager == null || listener == null) {
                return@setOnDragListener false
            }

            if(dragEvent.action == DragEvent.ACTION_DROP) {
                val draggedLead = dragEvent.localState as Lead
                // The drop point is raised by the dimension resource, e.g. a drop at y=500 with an
                // offset of 40px is placed at y=460.
                val dropPosition = Point(
                    dragEvent.x.toInt(),
                    (dragEvent.y.toInt() - resources.getDimensionPixelOffset(R.dimen.lead_stack_drag_y_offset))
                )

                // If the projection cannot convert the point, the lead is still added to the
                // cluster at its existing position.
                googleMap?.let { map ->
                    map.projection?.fromScreenLocation(dropPosition)?.let { latLng ->
                        draggedLead.address.modifyPosition(latLng)
                    }
                }

                clusterManager?.addItem(draggedLead)
                reclusterMap()
            }
            // Returning true keeps this view receiving the rest of the drag's events.
            true
        }

        return parent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getMapAsync(this)

        // Listen for preference changes
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
            .registerOnSharedPreferenceChangeListener(this)
    }

    override fun onMapReady(map: GoogleMap) {
        // The callback can arrive after the view is gone; viewLifecycleOwner below would throw
        // without a view.
        if (view == null) return
        googleMap = map
        map.apply {
            setOnMapClickListener(this@MapFragment)
            // Seeds the zoom now, because the idle listener only fires after the camera first
            // settles.
            viewModel.setCurrentZoom(cameraPosition.zoom)
            setOnCameraIdleListener {
                viewModel.setCurrentZoom(cameraPosition.zoom)
                clusterManager?.onCameraIdle()
            }

            viewModel.leadModule.isShowNames.observe(viewLifecycleOwner) {
                reloadVisibleLeadMarkers()
            }

            uiSettings.apply {
                isMyLocationButtonEnabled = false
                isCompassEnabled = true
                moveCompass()
                isMapToolbarEnabled = false
                val shouldShowZoomControls = shouldEnableZoomControls()

                if (shouldShowZoomControls) {
                    shiftZoomControls()
                }

                isZoomControlsEnabled = shouldShowZoomControls
            }
            // Qualified so the fragment's map type is used, not the GoogleMap property in this
            // apply scope.
            mapType = this@MapFragment.mapType

            val locationPermissionsEnabled = locationManager.hasLocationPermission()
            isMyLocationEnabled = locationPermissionsEnabled

            //initial load only
            if (viewModel.initialLoadLocateUser) {
                // Without permission the camera first goes to the default location; the
                // current-location move is still attempted afterwards.
                if (!locationPermissionsEnabled) {
                    moveToDefaultLocation()
                }
                moveToCurrentLocation(false)
                // Cleared so that later calls to onMapReady keep the current camera.
                viewModel.initialLoadLocateUser = false
            }

            initMapState(this@apply)

            if (sharedViewModel.isLassoMenuSelected) {
                listener?.showLassoPolygon()
            }
        }

        observeLiveDataAndEvents()

        // Runs in the fragment's scope, not the view's, so it can outlive this view.
        lifecycleScope.launch {
            loadDataGridPins()
        }
    }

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

        viewModel.areaModule.otherVisibleAreas.observe(
            viewLifecycleOwner
        ) { areas ->
            lifecycleScope.launch {
                observeOtherVisibleAreas(areas)
            }
        }

        // collect flow
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected in the view's scope, so collection stops when the view is destroyed.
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

        // The buildings observer is only registered if the feature is on when the map becomes
        // ready.
        if (!isDataGridV2Enabled) return
        val dataGridV2Module = viewModel.dataGridV2Module ?: return
        dataGridV2Module.buildings.observe(viewLifecycleOwner) { buildingsUpdate ->
            lifecycleScope.launch {
                observeBuildings(buildingsUpdate)
            }
        }
    }

    /**
     * A null item clears the selection: the previous marker is redrawn unselected and nothing new
     * is shown.
     */
    private fun selectClusterItem(
        clusterItem: ClusterItem?
    ) {
        clusterItem?.let { listener?.hideLassoMenu() }

        // Redraws the previously selected marker so it drops its selected look before the new one
        // is drawn.
        lastSelectedClusterItem?.let { clusterRenderer?.reloadMarker(it) }

        clusterItem?.let {
            clusterRenderer?.reloadMarker(clusterItem)
            // Posted so the lead card opens after the current view pass; other item types get only
            // the marker redraw.
            when(clusterItem) {
                is Lead -> view?.post { listener?.showLeadCard() }
                is Customer,
                is UserLocation,
                is AreaCensusBlockApiModel ->  showInfoWindow(clusterItem)
            }
        }

        lastSelectedClusterItem = clusterItem
    }
}
