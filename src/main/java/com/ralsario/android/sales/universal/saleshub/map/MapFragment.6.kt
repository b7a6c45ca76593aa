package com.ralsario.android.sales.universal.saleshub.map

import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.collections.MarkerManager
import com.google.maps.android.collections.PolylineManager
import com.google.maps.android.data.Feature
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.AreaCensusBlockApiModel
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.NoAnimationStackingClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.SelectedClusterItemProvider
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack
import com.ralsario.android.util.iconrendering.IconRenderer
import com.ralsario.android.widget.ButtonContainer
import com.ralsario.android.widget.MenuSlider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapFragment : SupportMapFragment(), OnMapReadyCallback,
    SharedPreferences.OnSharedPreferenceChangeListener,
    GoogleMap.OnMarkerDragListener,
    GoogleMap.OnMapClickListener,
    ClusterManager.OnClusterClickListener<ClusterItem>,
    ClusterManager.OnClusterItemClickListener<ClusterItem>,
    NoAnimationStackingClusterRenderer.OnClusterItemStackClickListener<ClusterItem>,
    ButtonContainer.ButtonSliderSelectionListener,
    ClusterRenderer.ClusterRendererListener,
    SelectedClusterItemProvider {

    var googleMap: GoogleMap? = null
    private var clusterManager: ClusterManager<ClusterItem>? = null
    private var clusterRenderer: ClusterRenderer? = null

    private var routePolylineCollection: PolylineManager.Collection? = null
    private var routeMarkerCollection: MarkerManager.Collection? = null
    private var censusBlockMarkerCollection: MarkerManager.Collection? = null

    private var leadStatusMenu: MenuSlider? = null

    var listener: MapFragmentListener? = null

    companion object {

        private fun onFeatureClick(
            featureCensorBlockApiModelHashMap: HashMap<*, *>,
            mapFragment: MapFragment,
            feature: Feature
        ) {
            val featureTitle = feature.getProperty("title")
            val previousCensusBlock =
                featureCensorBlockApiModelHashMap.get(featureTitle) as AreaCensusBlockApiModel?
            mapFragment.sharedViewModel.selectedCensusBlockApiModel = previousCensusBlock

            // The last marker in the collection decides whether the block is toggled off
            var toggleCensusFeature = false
            mapFragment.censusBlockMarkerCollection?.markers?.forEach {
                toggleCensusFeature = it.position == previousCensusBlock?.position
            }

            // Any earlier block marker is removed first, so at most one block marker is shown.
            // Clicking the block that is already marked leaves none.
            mapFragment.censusBlockMarkerCollection?.clear()

            //Draw marker
            if (!toggleCensusFeature) {

                // Falls back to zoom 10 when there is no map or camera position yet.
                val newZoomLevel =
                    mapFragment.googleMap?.cameraPosition?.zoom ?: 10f

                //Draw marker
                val markerOptions = MarkerOptions()
                previousCensusBlock?.position?.let { markerOptions.position(it) }
                markerOptions.anchor(0.5f, 0.5f)

                val marker =
                    mapFragment.censusBlockMarkerCollection?.addMarker(markerOptions)
                marker?.tag = previousCensusBlock

                //Zoom
                val cameraPositionBuilder = CameraPosition.Builder()
                cameraPositionBuilder.target(previousCensusBlock?.position)
                cameraPositionBuilder.zoom(newZoomLevel)
                mapFragment.googleMap?.cameraPosition?.bearing?.let { cameraPositionBuilder.bearing(it) }
                mapFragment.googleMap?.cameraPosition?.tilt?.let { cameraPositionBuilder.tilt(it) }
                val position = cameraPositionBuilder.build()

                val cameraUpdate = CameraUpdateFactory.newCameraPosition(position)

                mapFragment.googleMap?.animateCamera(cameraUpdate, 2000, null)

                marker?.showInfoWindow()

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
     * False when the fragment has no context, such as while detached, or when the setting was
     * never stored.
     */
    private val shouldDrawUserLocationPath: Boolean
        /**
         * Read from settings
         *
         * @return whether the user location path should be drawn
         */
        get() {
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
        // Nothing is drawn and no route leads are added for a route without an overview polyline.
        if (route.polylineOverview == null || route.polylineOverview.isEmpty()) {
            return
        }

        //Makes sure route leads are added to the clusters
        viewModel.leadsOnRoute.keys.let {
            // Route leads join the clusters before the line is drawn, so they show even while
            // other leads are hidden.
            clusterManager?.addItems(it)
            reclusterMap()
        }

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
        // Centers the flag icon on the route's start coordinate rather than hanging it above the
        // point.
        markerOptions.anchor(0.5f, 0.5f)

        val startingMarker = routeMarkerCollection?.addMarker(markerOptions)
        // The tag marks this as a route start marker for code that reads marker tags.
        startingMarker?.tag = "route_start_marker_tag"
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

    fun reclusterMap() {
        // Clustering runs on the main thread inside the fragment's lifecycle scope, so it is
        // dropped once the fragment is destroyed.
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
        // The flag is stored even when route is null. In that case all map items are shown again.
        viewModel.showRouteLeadsOnly = showRouteLeadsOnly

        //Only show routed leads
        if (showRouteLeadsOnly && route != null) {
            disableItemsOnMap()
            zoomToBounds(route)
        } else {
            enableItemsOnMap()
        }
    }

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


    fun showRoute(route: Route, isShowingRouteOnly: Boolean) {
        viewModel.showRouteLeadsOnly = isShowingRouteOnly
        // Other items are hidden before the route items are reloaded, so those reloads take the
        // route-only state into account.
        if (isShowingRouteOnly) {
            disableItemsOnMap()
        }
        // Each item returned by showRoute has its marker reloaded so its icon reflects the new
        // route state.
        viewModel.showRoute(route).forEach {
            clusterRenderer?.reloadMarker(it)
        }
    }

    fun removeRoute() {
        // Clearing the route also ends route-only mode and shows every module's items again.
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
        val bannerHeight = listener?.getRouteBannerHeight() ?: 0f
        // The banner's share of the view height scales the latitude span. For example, a 200 px
        // banner in a 1000 px view gives 0.2, so a span of 0.05 degrees adds 0.01 to maxLat.
        val scaledBannerHeight = bannerHeight / (view?.height?.toFloat() ?: 0f)
        val extraSpaceBottomOfRoute = (maxLat - minLat) * scaledBannerHeight

        // Correct maxLat to take into account the extra space.
        val correctedMaxLat = maxLat + extraSpaceBottomOfRoute

        return LatLngBounds(
            LatLng(minLat, minLng),
            LatLng(correctedMaxLat, maxLng)
        )
    }

    private fun zoomToBounds(route: Route) {
        val routeBounds = getRouteBounds(route)
        // Without bounds the camera is not moved.
        routeBounds?.let {
            //Zoom in/out to bounds
            val routePadding =
                resources.getDimensionPixelSize(R.dimen.route_map_padding)
            // The padding-only form of newLatLngBounds needs the map view to have been laid out
            // already.
            googleMap?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    it, routePadding
                )
            )
        }
    }


    override fun onMarkerDragEnd(marker: Marker) {
        val clusterItem: ClusterItem = clusterRenderer?.getClusterItem(marker)?: return
        clusterManager ?: return

        // Only a dragged Lead has its new position saved and re-clustered; other items are left as
        // they are.
        if (clusterItem is Lead) {


            val newLatLng = marker.position
            // The item leaves the cluster manager before its position changes and rejoins after,
            // so the clustering index drops it at the old point and files it at the new one.
            clusterManager?.removeItem(clusterItem)

            clusterItem.address.modifyPosition(newLatLng)
            clusterItem.updateDeepAsync()
            clusterManager?.addItem(clusterItem)

            reclusterMap()
        }
    }

    override fun onMapClick(latLng: LatLng) {
        // A map tap clears the census block selection, closes the map options and drops every
        // current selection.
        sharedViewModel.selectedCensusBlockApiModel = null
        censusBlockMarkerCollection?.clear()
        listener?.onClickToCloseMapOptions()

        //Reset selected item
        deselectSelectedClusterItem()
        deselectSelectedLeadStack()
        deselectSelectedDataGridV2Marker()

        viewModel.leadModule.selectedLeadStatus?.let {
            // While a lead status is picked in the menu, a map tap creates a lead with that status
            // at the tapped point. Clearing the status makes this a one-shot, so later taps only
            // deselect.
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

    override var selectedClusterItem: ClusterItem?
        get() = sharedViewModel.selectedClusterItem.value
        set(value) {
            sharedViewModel.selectedClusterItem.value = value
        }

    private var selectedLeadStack: ClusterItemStack<Lead>?
        get() = sharedViewModel.selectedLeadStack.value
        set(value) {
            sharedViewModel.selectedLeadStack.value = value
        }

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

    override fun onClusterClick(cluster: Cluster<ClusterItem>): Boolean {
        // Clicking a cluster also drops any census block selection and its marker.
        sharedViewModel.selectedCensusBlockApiModel = null
        censusBlockMarkerCollection?.clear()

        clusterRenderer?.let {
            val marker = it.getMarker(cluster)
            marker?.showInfoWindow()
        }
        // Returning true consumes the click, so the map's default marker-click handling does not
        // run as well.
        return true
    }

}
