package com.ralsario.android.sales.universal.saleshub.map

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Location
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.collections.PolylineManager
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.NoAnimationStackingClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.SelectedClusterItemProvider
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.util.Log
import com.ralsario.android.util.PermissionsUtils
import com.ralsario.android.widget.ButtonContainer
import com.ralsario.android.widget.MenuSlider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.SendChannel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("LargeClass", "TooManyFunctions", "TooGenericExceptionCaught")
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

    companion object {
        fun newInstance() = MapFragment()

        private const val PREF_NAME = "MapViewModelPreferences"
        private const val PREF_MY_AREA = "show_my_area"
        private const val PREF_MAP_TYPE = "map_type"

        @JvmStatic
        fun clearSharedPreferences() {
            // Clears every key in this file, so later reads return the defaults: areas shown and
            // hybrid map type.
            sharedPreferences.edit().clear().apply()
        }

        /**
         * Looked up on every access; nothing is cached between reads.
         */
        private val sharedPreferences: SharedPreferences
            get() = Application.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

        @JvmStatic
        val showMyAreas: Boolean
            get() = sharedPreferences.getBoolean(PREF_MY_AREA, true)

        @JvmStatic
        fun migrateAreaTempId() {
            AreaSyncService.migrateAreaTempId(sharedPreferences)
        }
    }

    private var googleMap: GoogleMap? = null
    private var clusterRenderer: ClusterRenderer? = null
    private lateinit var userLocationActor: SendChannel<Set<UserLocation>>
    private var userLocationPolylineCollection: PolylineManager.Collection? = null

    private var censusBlockMarkerCollection: MarkerManager.Collection? = null

    private var leadStatusMenu: MenuSlider? = null

    internal var listener: MapFragmentListener? = null

    /**
     * Any marker tap drops the census block selection and its markers.
     */
    override fun onClusterItemClick(clusterItem: ClusterItem): Boolean {
        sharedViewModel.setSelectedCensusBlockApiModel(null)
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
        // Returning true consumes the tap, so the map's default marker handling does not run.
        return true
    }

    override fun onClusterItemStackClick(stack: ClusterItemStack<out ClusterItem>): Boolean {
        sharedViewModel.setSelectedCensusBlockApiModel(null)
        censusBlockMarkerCollection?.clear()

        // Tapping the already selected stack changes nothing; a non-lead stack clears the item
        // selection without becoming selected.
        if (selectedLeadStack != stack) {
            deselectSelectedClusterItem()
            if (stack.type == Lead::class.java) {
                @Suppress("UNCHECKED_CAST")
                sharedViewModel.newSelectedLeadStack(stack as ClusterItemStack<Lead>)
                // Posted so the panel adjustment runs after the current frame rather than
                // mid-click; skipped if the view is gone.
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

    fun deselectSelectedDataGridV2Marker() {
        // Read the selection before clearing it, so the old marker can be reloaded in its
        // unselected look afterwards.
        val obj = sharedViewModel.selectedBuildingCensusBlock.value
        sharedViewModel.clearSelectedDataGridV2Object()

        // Clears the selected item only when it is this same object, leaving any other selection
        // intact.
        if (selectedClusterItem == obj) {
            selectedClusterItem = null
        }

        obj?.let { clusterRenderer?.reloadMarker(it) } ?: Unit
    }

    private fun reloadVisibleLeadMarkers() {
        clusterRenderer?.currentlyVisibleClusterItems?.forEach {
            if (it is Lead) {
                clusterRenderer?.reloadMarker(it)
            }
        }
    }

    private fun updateSelected(lead: Lead) {
        // Other selections are cleared first so only this lead renders as selected.
        deselectSelectedLeadStack()
        deselectSelectedDataGridV2Marker()
        selectedClusterItem = lead
        clusterRenderer?.reloadMarker(lead)

        with(lifecycleScope) {
            launch {
                // The address is read on the IO dispatcher; the camera move after it runs back on
                // lifecycleScope's main dispatcher.
                withContext(Dispatchers.IO) {
                    lead.address
                }?.let {
                    moveToLatLng(LatLng(it.latitude, it.longitude), true)
                } ?: run {
                    // A lead without an address stays selected but the camera does not move.
                    Log.exception(IllegalStateException("Lead ${lead.serverIdOrClientUniqueId} does not have an address!"))
                }
            }
        }
    }

    /**
     * Control of map properties.
     */

    fun setMapType(type: Int) {
        // Writes when the map is absent or its type differs, so a choice made before the map
        // exists is still saved; re-selecting the current type skips the write.
        if (!(googleMap != null && googleMap?.mapType == type)) {
            googleMap?.mapType = type
            sharedPreferences.edit().putInt(PREF_MAP_TYPE, type).apply()
        }
    }

    fun getMapType(): Int {
        return sharedPreferences.getInt(PREF_MAP_TYPE, GoogleMap.MAP_TYPE_HYBRID)
    }

    /**
     * "My Area" visibility properties.
     */

    fun setShowMyAreas(showMyArea: Boolean) {
        // The preference is saved before the areas are shown or hidden.
        sharedPreferences.edit().putBoolean(PREF_MY_AREA, showMyArea).apply()
        if (showMyArea) {
            viewModel.areaModule.showAreas()
        } else {
            viewModel.areaModule.hideMyAreas()
        }
    }

    private fun requestLocationPermission() {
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
        // Only the first result is checked; an empty result array, as from a cancelled request,
        // counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        when (requestCode) {
            // Any of these request codes re-enables the location layer and recentres once
            // permission is granted.
            230, 231, 232 -> if (granted) {
                googleMap?.isMyLocationEnabled = true
                moveToCurrentLocation(true)
            }
        }
    }

    fun moveToCurrentLocation(animate: Boolean) {
        // A non-animated move falls back to the default location when no fix arrives; an animated
        // move leaves the camera where it is.
        getLastLocation(!animate) {
            moveToLocation(it, animate)
        }
    }

    internal fun moveToDefaultLocation() {
        // Wide view at zoom 4, moved without animation.
        moveToLatLng(LatLng(39.8283, -98.5795), false, 4f)
    }

    private fun getLastLocation(
        defaultOnFail: Boolean,
        action: (Location) -> Unit
    ) {
        if (locationManager.hasLocationPermission()) {
            locationManager.lastLocation(object : LocationManager.OnLocationUpdatedListener {
                override fun onLocationUpdated(location: Location?) {
                    // Fall back to a fresh location fix when no last location is known
                    location?.let(action) ?: getCurrentLocation(defaultOnFail, action)
                }
            })
        } else {
            // Without permission nothing moves here; the camera moves later in
            // onRequestPermissionsResult if permission is granted.
            requestLocationPermission()
        }
    }

    internal fun getCurrentLocation(
        defaultOnFail: Boolean,
        action: (Location) -> Unit
    ) {
        if (locationManager.hasLocationPermission()) {
            locationManager.getSingleLocation(object : LocationManager.OnLocationUpdatedListener {
                override fun onLocationUpdated(location: Location?) {
                    // With a null fix and defaultOnFail false, the camera stays put and the action
                    // is not called.
                    if (location != null) {
                        action(location)
                    } else if (defaultOnFail) {
                        moveToDefaultLocation()
                    }
                }
            })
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

    private fun moveToLatLng(
        latLng: LatLng,
        animate: Boolean,
        zoom: Float = 18f
    ) {
        // Any exception from building or applying the camera update is logged instead of
        // propagating to the caller.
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
        leadStatusMenu?.deselectAll()
        leadStatusMenu?.select(index)
        // Menu indices must match the order of leadStatusesNormalOrdered; an index outside it
        // throws.
        val status = Application.getGlobalCache().leadStatusesNormalOrdered[index]
        viewModel.leadModule.setSelectedLeadStatus(status)
    }

    override fun onDeselection(index: Int) = viewModel.leadModule.setSelectedLeadStatus(null)

    fun setLeadStatusMenu(leadStatusMenu: MenuSlider?) {
        this.leadStatusMenu = leadStatusMenu

        // Set initial selection based on view model's saved state.
        viewModel.leadModule.selectedLeadStatus?.let {
            val index = Application.getGlobalCache().leadStatusesNormalOrdered.lastIndexOf(it)
            this.leadStatusMenu?.select(index)
        }
    }

    /**
     * These sizes fall back to 0 while the view or listener is absent.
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
        moveToLatLng(event.latLng, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadListMapIconSelected(event: Events.OnMapIconSelected) {
        updateSelected(event.selectedLead)
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String
    ) {
        if (key == "pref_location_path") {
            if (shouldDrawUserLocationPath) {
                viewModel.userLocationModule.visibleUserLocations.value?.let {
                    // send suspends, so it runs in a coroutine; with no visible locations yet,
                    // nothing is redrawn.
                    lifecycleScope.launch {
                        userLocationActor.send(it)
                    }
                }
            } else {
                // Turning the path off removes the drawn polylines immediately.
                userLocationPolylineCollection?.clear()
            }
        } else if (key == "pref_routing_feature") {
            listener?.hideOrShowRouteFeature()
        }
    }
}
