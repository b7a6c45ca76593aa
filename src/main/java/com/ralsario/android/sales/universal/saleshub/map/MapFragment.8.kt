package com.ralsario.android.sales.universal.saleshub.map

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.google.maps.android.clustering.ClusterManager
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.datagridv2.ResidentDataPointsModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.model.extensions.LeadContactData
import com.ralsario.android.sales.universal.profilesync.Roles
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.NoAnimationStackingClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.SelectedClusterItemProvider
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.util.PolyUtilityWrapper
import com.ralsario.android.widget.ButtonContainer
import javax.inject.Inject
import kotlinx.coroutines.launch

// Part of MapFragment, the map screen's fragment: lasso selection of leads,
// marker selection state, area creation through the org unit picker, and
// adding a new lead from a building census marker. The view models, the
// event bus wrapper, createArea and MapFragmentListener are declared with
// the fragment's other members.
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

    private var googleMap: GoogleMap? = null

    @Inject
    lateinit var polyUtilityWrapper: PolyUtilityWrapper

    private var clusterManager: ClusterManager<ClusterItem>? = null

    var clusterRenderer: ClusterRenderer? = null
        private set

    private var normalLeads: List<ClusterItem> = emptyList()
    private var clusterStack: List<ClusterItemStack<ClusterItem>> = emptyList()

    private var internalDrawPoints: List<Point> = emptyList()

    internal var listener: MapFragmentListener? = null

    /**
     * Screen points are converted with the map's current projection, so this must run before the
     * camera moves. Without a map nothing happens and internalDrawPoints keeps its old value.
     */
    fun fetchLeadsFromPoints(points: List<Point>) {
        val map = googleMap ?: return
        val latLngPoints = points.map { map.projection.fromScreenLocation(it) }

        createLassoedLeads(latLngPoints)

        // Kept for manageArea, which builds an area from the same screen points when no leads are
        // caught.
        internalDrawPoints = points

        when {
            sharedViewModel.lassoedLeadItems.isNotEmpty() -> listener?.showLassoMenu()
            else -> manageArea()
        }
    }

    /**
     * A stack counts as selected when any one of its lead ids is in selectedLeads. Every item in a
     * stack must be a Lead, or the cast throws.
     */
    fun updateMapFromLassoMenu(selectedLeads: List<Long>) {
        val lassoedLeads: List<Lead> = normalLeads.filterIsInstance<Lead>()
        val leadPartition = lassoedLeads.groupBy { selectedLeads.contains(it.id) }
        val clusterPartition = clusterStack.groupBy { clusterItems ->
            clusterItems.items.map { (it as Lead).id }.intersect(selectedLeads).isNotEmpty()
        }

        // groupBy leaves a side absent when nothing falls in it, hence orEmpty.
        selectItems(leadPartition[true].orEmpty(), clusterPartition[true].orEmpty())
        deselectItems(leadPartition[false].orEmpty(), clusterPartition[false].orEmpty())
    }

    fun updateLassoSelectedState() {
        deselectItems(normalLeads, clusterStack)
    }

    private fun markItemsAsSelected() {
        selectItems(normalLeads, clusterStack)
    }

    /**
     * Items with no marker on screen (getMarker returns null) are skipped. Selected stacks get
     * zIndex 1 so they draw above unselected markers, and deselectItems puts them back at 0.
     */
    private fun selectItems(clusterItems: List<ClusterItem>, clusterStack: List<ClusterItemStack<ClusterItem>>) {
        clusterItems.forEach {
            val marker = clusterRenderer?.getMarker(it) ?: return@forEach
            clusterRenderer?.setMarkerIcon(marker, it, true)
        }
        clusterStack.forEach {
            val marker = clusterRenderer?.getMarker(it) ?: return@forEach
            marker.setIcon(viewModel.leadStackIconFetcher.getBitmapDescriptor(it, true))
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
            marker.setIcon(viewModel.leadStackIconFetcher.getBitmapDescriptor(it, false))
            marker.zIndex = 0f
        }
    }

    /**
     * Needs the MANAGE_AREAS permission and a level for it of 3 or lower.
     */
    private fun hasAreaPermission(): Boolean =
        Application.getGlobalCache().loggedInUserHasPermission(Roles.Permission.MANAGE_AREAS) && Application.getGlobalCache().loggedInUserPermissionLevel(Roles.Permission.MANAGE_AREAS) <= 3

    private fun createLassoedLeads(latLngPoints: List<LatLng>) {
        val renderer = clusterRenderer ?: return
        val manager = clusterManager ?: return
        // Members of the rendered clusters, tested one by one below, so leads inside a cluster
        // whose marker lies outside the lasso are still caught.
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

        // Only loose markers and stacks are highlighted. Cluster members have no marker of their
        // own, yet they are still added to the lassoed list.
        markItemsAsSelected()

        // Non-Lead cluster items are dropped here.
        sharedViewModel.lassoedLeadItems = allItems.filterIsInstance<Lead>()
    }

    fun manageArea() {
        if (hasAreaPermission()) {
            performAreaManagement(points = internalDrawPoints)
        } else {
            Snackbar.make(requireView(), getString(R.string.no_circled_leads), Snackbar.LENGTH_LONG).show()
            listener?.shouldDeselectDrawButton()
        }
    }

    private fun performAreaManagement(
        points: List<Point>,
        drawPolygonPoints: List<LatLng>? = null
    ) {
        // Tied to the view lifecycle, so the fetch is cancelled if the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            val companyOrgUnits = viewModel.fetchAvailableOrgUnitsSorted()

            when (companyOrgUnits.size) {
                // With no org unit an area can't be made, so the draw button is released.
                0 -> {
                    lifecycleActivity?.findViewById<View>(R.id.main_content_coordinator)?.let { coordinatorView ->
                        Snackbar.make(coordinatorView, R.string.error_no_org_units_found, Snackbar.LENGTH_LONG).show()
                    }

                    listener?.shouldDeselectDrawButton()
                }
                // A single org unit is used directly, with no menu shown.
                1 -> {
                    val companyOrgUnit = companyOrgUnits.first()
                    createArea(points, companyOrgUnit, drawPolygonPoints)
                }
                else -> {
                    listener?.showOrgUnitsMenu(companyOrgUnits, points, drawPolygonPoints)
                }
            }
        }
    }

    fun onNewLead(model: ResidentDataPointsModel, buildingCensusMarker: BuildingCensusMarker, index: Int) {
        // index points into the normally ordered status list and throws if it is out of range.
        val currentStatus =  Application.getGlobalCache().getLeadStatusesNormalOrdered()[index]

        // The first word becomes the first name and the rest the last name, e.g. "FIRST MIDDLE
        // LAST" gives "First" and "Middle last". With no space the last name is empty.
        val models = model.name.substringBefore(" ").lowercase().replaceFirstChar(Char::titlecase)
        val modelLn = model.name.substringAfter(" ", "").lowercase().replaceFirstChar(Char::titlecase)

        val daoSession = Application.getDaoSession()

        val newLead =
            Lead(daoSession, currentStatus, buildingCensusMarker.coordinates.toLatLng(), null, LeadContactData(models, modelLn, model.phoneNumber)) {
                Application.getGlobalCache().fetchLeadData(it, model.fullMapItemId)
            }

        viewModel.leadModule.addNewLead(newLead)
        // Posted after addNewLead, so listeners are told about a lead that has already been added.
        eventBusWrapper.post(SyncEvents.LeadsChangedEvent.ofAddedLead(newLead))

        // A custom duration of 5000 ms.
        Snackbar.make(requireView(), getString(R.string.datagrid_converted_to_lead), 5000)
            .setAction(getString(R.string.view)) {
                leadBottomSheetBehavior?.newLead?.postValue(newLead)
            }
            .show()
    }

    companion object {

        fun newInstance(): MapFragment {
            return MapFragment()
        }

        /**
         * Looked up again on each access rather than cached.
         */
        private val sharedPreferences: SharedPreferences
            get() = Application.getInstance().getSharedPreferences("MapViewModelPreferences", Context.MODE_PRIVATE)

        @JvmStatic
        fun clearSharedPreferences() {
            // apply writes in the background and does not wait for the disk.
            sharedPreferences.edit().clear().apply()
        }

        @JvmStatic
        val showMyAreas: Boolean
            get() = sharedPreferences.getBoolean("show_my_area", true)

        @JvmStatic
        fun migrateAreaTempId() {
            AreaSyncService.migrateAreaTempId(sharedPreferences)
        }
    }
}
