/*
 * Hosts the map screen: it creates or re-finds the child fragments for the map, toolbars, route
 * banner, lead card, lead stack, building census card and lasso menu, then wires itself in as
 * their listener so their callbacks meet here. Selections arrive through observers on the
 * activity-scoped MapSharedViewModel, and each one opens or closes a bottom sheet or drawer panel.
 * The panel heights and widths it reports back let the map keep markers clear of those panels.
 * Lasso drawing turns finger pixels into map coordinates, draws them as dotted shapes, and keeps
 * the coordinates so the shape and panel state survive recreation.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.core.graphics.ColorUtils
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.activityViewModels
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentMapContainerBinding
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.WayPoint
import com.ralsario.android.sales.universal.model.datagridv2.ResidentDataPointsModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.nav.ScreenFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.lasso.LassoActionCompletedListener
import com.ralsario.android.sales.universal.saleshub.lasso.ui.FragmentType
import com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoBatchChangeFragment
import com.ralsario.android.sales.universal.saleshub.lasso.ui.LassoMenuBottomSheetFragment
import com.ralsario.android.sales.universal.saleshub.map.areamanagement.AreaInfoFragment
import com.ralsario.android.sales.universal.saleshub.map.areamanagement.DrawAreaFragment
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.LeadStackFragment
import com.ralsario.android.sales.universal.saleshub.routing.RouteInfoFragment
import com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapFragment
import com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapViewModel
import com.ralsario.android.util.IntentUtils
import com.ralsario.android.util.KeyboardUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.logEvent
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import com.ralsario.android.widget.SideSheetDrawerLayout

/**
 * Main container for the map and everything that sits on top of it
 * Contains [MapFragment], the map toolbars, the lead card and the side panels
 */

class MapContainerFragment : ScreenFragment(), TopLevelNavFragment.OnBackPressListener, MapFragment.MapFragmentListener,
    LeadStackFragment.LeadStackListener, DataGridV2CardFragment.EventListener, DrawAreaFragment.DrawAreaListener,
    RouteOnMapFragment.RouteOnMapInteractionListener, LassoMenuBottomSheetFragment.LassoMenuViewListener,
    LassoActionCompletedListener, AreaInfoFragment.AreaInfoFragmentListener {

    /**
     * Child fragment references are re-resolved by tag in onViewCreated, so after recreation they
     * point at the restored instances rather than new ones.
     */
    private var mapFragment: MapFragment? = null
    private var mapToolbarsFragment: MapToolbarsFragment? = null
    private var leadCardFragment: LeadCardFragment? = null
    private var leadStackFragment: LeadStackFragment? = null
    private var dataGridV2CardFragment: DataGridV2CardFragment? = null
    private var drawAreaFragment: DrawAreaFragment? = null
    private var routeOnMapFragment: RouteOnMapFragment? = null
    /**
     * At most one lasso preview line is kept; drawPolyline swaps it and drawPolygon and
     * removeLassoPolyline clear it.
     */
    private var lassoAreaPolyline: Polyline? = null
    private var lassoMenuFragment: LassoMenuBottomSheetFragment? = null
    /**
     * Behaviors are taken from views in the binding, so they are only meaningful while the view
     * exists.
     */
    private var lassoMenuBottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Activity-scoped, so selection and lasso state outlive this fragment's view and are read back
     * after rotation.
     */
    private val mapSharedViewModel: MapSharedViewModel by activityViewModels()
    private val routeOnMapViewModel: RouteOnMapViewModel by activityViewModels()
    /**
     * Every polygon added for the current lasso shape, so removeLassoPolygons can take them all
     * off the map at once.
     */
    private val lassoAreaPolygons = mutableListOf<Polygon>()
    /**
     * The lasso outline in map coordinates rather than screen pixels; it is saved in the instance
     * state and redrawn by showLassoPolygon, because pixel positions change with the camera.
     */
    private var lassoPolygonPoints: Array<LatLng> = emptyArray()
    /**
     * Set in onViewCreated and cleared in onDestroyView; every use goes through safe calls, so
     * lead card calls between those points do nothing.
     */
    private var leadCardBottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Stays null when the layout has a drawer, so every state change on it is skipped in that
     * layout.
     */
    private var rightSideStackBottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Only ever holds COLLAPSED or EXPANDED: it is written from the saved value, the sheet
     * callback and setLeadCardState, and none of them store HIDDEN. That is what lets showLeadCard
     * reopen a hidden card in its previous size.
     */
    private var lastShownPanelState = BottomSheetBehavior.STATE_COLLAPSED
    /**
     * Pixel height of the route banner. It is measured once the banner is laid out and kept across
     * recreation, then used to shift the map's top buttons down and back up.
     */
    private var routeBannerHeight = 0
    
    
    private var _binding: FragmentMapContainerBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView, when _binding is
     * null.
     */
    private val binding get() = _binding!!
    
    val cardContainer: FrameLayout
        get() = binding.leadCardContainer
    
    /**
     * Returns the last measured or restored height, which is 0 until the banner has been laid out
     * once or when no state was restored.
     */
    override fun getRouteBannerHeight(): Int = routeBannerHeight
    
    val route: Route?
        get() = routeOnMapViewModel.route
    
    /**
     * Falls back to an empty list whenever the view model holds no route or the route has no way
     * points.
     */
    val wayPoints: List<WayPoint>
        get() {
            return if (routeOnMapViewModel.route != null) {
                val route = routeOnMapViewModel.route
                route?.wayPoints ?: emptyList<WayPoint>()
            } else {
                arrayListOf()
            }
        }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Observed with the fragment as owner rather than the view, so the registration made once
        // in onCreate lasts across view recreation. The deleted count fills the placeholder in the
        // success text.
        mapSharedViewModel.leadsDeletedObservable.observe(this) { deletedCount ->
            Snackbar.make(
                requireView(),
                String.format(getString(R.string.lasso_successfully_deleted), deletedCount),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
    
    /**
     * Writes the three values that onViewCreated reads back: the last lead card size, the banner
     * height and the lasso outline.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_LAST_SHOWN_PANEL_STATE, lastShownPanelState)
        outState.putInt(KEY_LAST_ROUTE_SHIFT, getRouteBannerHeight())
        outState.putParcelableArray(ARG_LASS0_POLYGON_POINTS, lassoPolygonPoints)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is held until onDestroyView, where it is set back to null.
        _binding = FragmentMapContainerBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    /**
     * Order matters here: saved state is read first, then the bottom sheets and drawer are set up,
     * and only then are child fragments found or added and given the behaviors and listeners they
     * call back into.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Handle saved state restoration
        savedInstanceState?.let { savedState ->
            lastShownPanelState = savedState.getInt(KEY_LAST_SHOWN_PANEL_STATE, BottomSheetBehavior.STATE_COLLAPSED)
            // With no default given this becomes 0 when the key is missing.
            routeBannerHeight = savedState.getInt(KEY_LAST_ROUTE_SHIFT)
            
            // The parcelable array comes back untyped, so only LatLng entries are kept. An empty
            // or missing array leaves the lasso points as they are.
            val savedParcelPoints = savedState.getParcelableArray(ARG_LASS0_POLYGON_POINTS)
            if (!savedParcelPoints.isNullOrEmpty()) {
                lassoPolygonPoints = savedParcelPoints
                .filterIsInstance<LatLng>()
                .toTypedArray()
            }
        }
        
        // Configure lead card bottom sheet
        val leadCardBehavior = BottomSheetBehavior.from(_binding!!.leadCardContainer)
        // Must be hideable, because deselecting a lead moves the card to STATE_HIDDEN.
        leadCardBehavior.isHideable = true
        // EXPANDED and COLLAPSED are recorded as the size to reopen at; HIDDEN is not recorded and
        // instead clears the map selection, so hiding the sheet by dragging has the same effect as
        // deselecting.
        leadCardBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        lastShownPanelState = newState
                        // Keep marker visible above the expanded panel
                        mapFragment?.clusterRenderer?.keepMarkerVisible()
                    }
                    // Resets scroll and closes the keyboard so that the next expand starts at the
                    // top of the card.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // Scroll to the top of the scroll view
                        bottomSheet.findViewById<ScrollView>(R.id.lead_card_scroll_view)?.fullScroll(View.FOCUS_UP)
                        // Also hide the keyboard
                        KeyboardUtils.forceCloseKeyboard(bottomSheet)
                        lastShownPanelState = newState
                        // Keep marker visible during collapsed state
                        mapFragment?.clusterRenderer?.keepMarkerVisible()
                    }
                    // Drives selection back to the map; the selectedClusterItem observer then sees
                    // no lead and calls hideLeadCardPanel, which finds the sheet already hidden
                    // and does nothing.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        mapFragment?.deselectSelectedClusterItem()
                        // Scroll to the top of the scroll view
                        bottomSheet.findViewById<ScrollView>(R.id.lead_card_scroll_view)?.fullScroll(View.FOCUS_UP)
                        KeyboardUtils.forceCloseKeyboard(bottomSheet)
                    }
                }
            }
            
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // No action needed here
            }
        })
        
        // Set initial state for lead card, restoring last shown state or defaulting to hidden
        leadCardBehavior.state = if (mapSharedViewModel.isClusterItemSelected) {
            // Restores the card's size when a lead is still selected after recreation, e.g.
            // EXPANDED before rotation stays EXPANDED.
            lastShownPanelState
        } else {
            BottomSheetBehavior.STATE_HIDDEN
        }
        leadCardBottomSheetBehavior = leadCardBehavior
        
        // Configure lasso menu bottom sheet
        val lassoMenuBehavior = BottomSheetBehavior.from(_binding!!.lassoMenuContainer)
        lassoMenuBehavior.isHideable = true
        // Expanded if the lasso menu is selected, otherwise hidden
        lassoMenuBehavior.state = if (mapSharedViewModel.isLassoMenuSelected) {
            BottomSheetBehavior.STATE_EXPANDED
        } else {
            BottomSheetBehavior.STATE_HIDDEN
        }
        
        lassoMenuBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Only HIDDEN counts. A user dragging the menu away clears the lasso selection
                    // in the same way as an explicit close does.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        onLassoMenuDismissed()
                    }
                }
            }
            
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Intentionally unused: Required by interface contract
            }
        })
        lassoMenuBottomSheetBehavior = lassoMenuBehavior
        
        // The right side panel is a drawer when the layout has one, otherwise a bottom sheet
        if (_binding!!.drawerLayout != null) {
            _binding!!.drawerLayout?.apply {
                // Open the drawer if we have a selection
                openDrawerForSelection(this)
                
                // Closing the drawer clears whichever right-side selection is active, keeping
                // drawer state and map selection in step.
                addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                    override fun onDrawerClosed(drawerView: View) {
                        deselectSelectedMarker()
                    }
                    
                    // Once the drawer is open, the renderer is asked to keep the selected marker
                    // clear of it, but only when a right-side selection exists.
                    override fun onDrawerOpened(drawerView: View) {
                        if (mapSharedViewModel.isLeadStackSelected || mapSharedViewModel.isBuildingCensusBlockSelected) {
                            // Keep the selection visible next to the open drawer
                            mapFragment?.clusterRenderer?.keepRightSidePanelVisible()
                        }
                    }
                })
            }
        } else {
            // Bottom sheet variant of the right panel; it starts expanded only if a lead stack or
            // census block was selected before recreation.
            val rightSideBehavior = BottomSheetBehavior.from(_binding!!.rightSideStackContainer)
            rightSideBehavior.isHideable = true
            // Open if we have a lead stack or building census block, otherwise hide
            rightSideBehavior.state = if (mapSharedViewModel.isLeadStackSelected || mapSharedViewModel.isBuildingCensusBlockSelected) {
                BottomSheetBehavior.STATE_EXPANDED
            } else {
                BottomSheetBehavior.STATE_HIDDEN
            }
            
            rightSideBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            if (mapSharedViewModel.isLeadStackSelected || mapSharedViewModel.isBuildingCensusBlockSelected) {
                                // Keep the selection visible when panel is expanded
                                mapFragment?.clusterRenderer?.keepRightSidePanelVisible()
                            }
                        }
                        // A collapsed state counts as closed in this panel, so collapsing it also
                        // drops the selection, unlike the lead card.
                        BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                            deselectSelectedMarker()
                        }
                    }
                }
                
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Intentionally unused: Required by interface contract
                }
            })
            
            rightSideStackBottomSheetBehavior = rightSideBehavior
        }
        
        // Set click listeners after initialization
        _binding!!.leadCardContainer.setOnClickListener {
            trackAction("mapContainerFragmentLeadCardContainerClick")
            // Tapping the card's container flips between collapsed and expanded; hidden and moving
            // states are ignored by toggleLeadCardPanelState.
            toggleLeadCardPanelState()
        }
        _binding!!.dataGridV2CensusBlocksContainer.setOnClickListener {
            // This does anything only in the bottom sheet layout, because
            // toggleRightSidePanelState switches on a behavior that is null in the drawer layout.
            toggleRightSidePanelState()
        }
        
        // Initialize fragments
        val childFPM = childFragmentManager
        // After a configuration change the fragment manager has already restored these children,
        // so they are looked up by tag first and only missing ones are added below.
        mapFragment = childFPM.findFragmentByTag(TAG_MAP_FRAGMENT) as MapFragment?
        mapToolbarsFragment = childFPM.findFragmentByTag(TAG_MAP_TOOLBARS_FRAGMENT) as MapToolbarsFragment?
        routeOnMapFragment = childFPM.findFragmentByTag(TAG_ROUTE_ON_MAP_FRAGMENT) as RouteOnMapFragment?
        drawAreaFragment = childFPM.findFragmentByTag(TAG_DRAW_AREA_FRAGMENT) as DrawAreaFragment?
        leadCardFragment = childFPM.findFragmentByTag(TAG_LEAD_CARD_FRAGMENT) as LeadCardFragment?
        leadStackFragment = childFPM.findFragmentByTag(TAG_LEAD_STACK_FRAGMENT) as LeadStackFragment?
        lassoMenuFragment = childFPM.findFragmentByTag(TAG_LASSO_MENU_FRAGMENT) as LassoMenuBottomSheetFragment?
        dataGridV2CardFragment = childFPM.findFragmentByTag(TAG_DATA_GRID_V2_FRAGMENT) as DataGridV2CardFragment?
        
        drawAreaFragment?.setDrawAreaListener(this)
        
        // All missing children are added in one transaction, so they attach together.
        val transaction = childFragmentManager.beginTransaction()
        
        if (mapFragment == null) {
            val newFragment = MapFragment.newInstance()
            transaction.add(R.id.map_container, newFragment, TAG_MAP_FRAGMENT)
            mapFragment = newFragment
        }
        
        if (mapToolbarsFragment == null) {
            val newFragment = MapToolbarsFragment.newInstance()
            transaction.add(R.id.map_toolbars_container, newFragment, TAG_MAP_TOOLBARS_FRAGMENT)
            mapToolbarsFragment = newFragment
        }
        
        if (routeOnMapFragment == null) {
            val newFragment = RouteOnMapFragment.newInstance()
            transaction.add(R.id.route_on_map_container, newFragment, TAG_ROUTE_ON_MAP_FRAGMENT)
            routeOnMapFragment = newFragment
        }
        
        if (leadCardFragment == null) {
            val newFragment = LeadCardFragment.newInstance()
            transaction.add(R.id.leadCardContainer, newFragment, TAG_LEAD_CARD_FRAGMENT)
            leadCardFragment = newFragment
        }
        // Set the behavior for controlling the lead card panel
        leadCardFragment?.setBottomSheetBehavior(leadCardBottomSheetBehavior)
        
        if (leadStackFragment == null) {
            val newFragment = LeadStackFragment.newInstance()
            transaction.add(R.id.leadStackContainer, newFragment, TAG_LEAD_STACK_FRAGMENT)
            leadStackFragment = newFragment
        }
        // Listeners and the behavior are set on every view creation, whether the child was just
        // made or restored, because restored instances do not carry over references to this
        // container.
        leadStackFragment?.listener = this@MapContainerFragment
        
        if (dataGridV2CardFragment == null) {
            val newFragment = DataGridV2CardFragment.newInstance()
            transaction.add(R.id.dataGridV2CensusBlocksContainer, newFragment, TAG_DATA_GRID_V2_FRAGMENT)
            dataGridV2CardFragment = newFragment
        }
        dataGridV2CardFragment?.listener = this@MapContainerFragment
        
        if (lassoMenuFragment == null) {
            val newFragment = LassoMenuBottomSheetFragment.newInstance()
            transaction.add(R.id.lassoMenuContainer, newFragment, TAG_LASSO_MENU_FRAGMENT)
            lassoMenuFragment = newFragment
        }
        
        // The commit is skipped when every child already existed, as after rotation.
        if (!transaction.isEmpty) {
            transaction.commit()
        }
        
        routeOnMapFragment?.setOnCloseRouteListener(this@MapContainerFragment)
        
        mapFragment?.setMapFragmentListener(this)
        // The toolbars get the map fragment only when it is non-null, which the block above
        // ensures.
        mapFragment?.let { mapToolbarsFragment?.setMapFragment(it) }
        mapToolbarsFragment?.setDrawAreaButtonTappedListener(this)
    }
    
    /**
     * Helper function to open the drawer if there's already a selection
     */
    private fun openDrawerForSelection(drawer: SideSheetDrawerLayout) {
        if (mapSharedViewModel.isLeadStackSelected) {
            // Make sure to set the visibility
            _binding!!.leadStackContainer.visibility = View.VISIBLE
            // The false argument opens the drawer without animation, so a restored selection shows
            // its panel at once.
            drawer.openDrawer(_binding!!.rightSideStackContainer, false)
        }
        
        if (mapSharedViewModel.isBuildingCensusBlockSelected) {
            // Make sure to set the visibility
            _binding!!.dataGridV2CensusBlocksContainer.visibility = View.VISIBLE
            drawer.openDrawer(_binding!!.rightSideStackContainer, false)
        }
    }
    
    /**
     * The view model already holds the selection state here, so the menu, observers, right panel
     * and route banner are all brought back in line with it.
     */
    public override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        
        if (mapSharedViewModel.isLassoMenuSelected) {
            showLassoMenu(mapSharedViewModel.isFromAreaInfo)
        } else {
            hideLassoMenu()
        }
        
        // If the selection was cleared while the saved outline remained, the dismissal cleanup
        // runs, taking the polygons and map lasso state back to empty.
        if (mapSharedViewModel.lassoedLeadItems.isEmpty() && lassoPolygonPoints.isNotEmpty()) {
            onLassoMenuDismissed()
        }
        mapSharedViewModel
            .selectedClusterItem
            .observe(
                getViewLifecycleOwner()
            ) { clusterItem: ClusterItem? ->
                if (clusterItem is Lead) {
                    // A Lead without an address is logged as an exception and deselected instead
                    // of shown. postValue applies the null later, on the main thread, so this
                    // observer fires again with null and hides the card.
                    if (clusterItem.address != null) {
                        // Make sure this lead has an address
                        showLeadCard(clusterItem)
                    } else {
                        Log.exception(IllegalStateException("Selected lead is missing address"))
                        // Clear the selection since the lead is invalid (missing address)
                        this@MapContainerFragment.mapSharedViewModel.selectedClusterItem
                            .postValue(null)
                    }
                } else {
                    // Hide or Close the lead card panel
                    this@MapContainerFragment.hideLeadCardPanel()
                }
            }
        // The lead stack and building census card share one right panel; each observer closes it
        // only when the other selection is also empty, so clearing one does not close the other's
        // content.
        mapSharedViewModel
            .selectedLeadStack
            .observe(viewLifecycleOwner) { leadStack: ClusterItemStack<Lead>? ->
                if (leadStack != null) {
                    // Show the lead stack panel
                    showLeadStackPanel(leadStack.items)
                } else if (!mapSharedViewModel.isBuildingCensusBlockSelected) {
                    // If both lead stack and building census block are deselected, close the panel
                    closeRightSidePanel()
                }
            }
        
        mapSharedViewModel
            .selectedBuildingCensusBlock
            .observe(viewLifecycleOwner) { buildingCensusMarker: BuildingCensusMarker? ->
                if (buildingCensusMarker != null) {
                    // Show the building census panel
                    showDataGridV2Panel(buildingCensusMarker)
                } else if (!mapSharedViewModel.isLeadStackSelected) {
                    // If both building census block and lead stack are deselected, close the panel
                    closeRightSidePanel()
                }
            }
        
        // If we have a lead stack or building census block selected immediately after view state restoration
        // (e.g., after device rotation), we must explicitly open the panel again
        if (mapSharedViewModel.selectedLeadStack.value != null ||
            mapSharedViewModel.selectedBuildingCensusBlock.value != null) {
            // Covers a selection that already existed before the observers were attached.
            openRightSidePanel()
        }
        
        // Only show the banner if route exists
        if (routeOnMapViewModel.route != null) {
            // The banner must be visible to get a height. A one-shot layout listener measures it,
            // stores the height, and only then draws the route, so the toolbar shift uses the real
            // height.
            routeOnMapFragment?.setVisibility(View.VISIBLE)
            routeOnMapFragment?.view?.let { view ->
                view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Once the banner is laid out, use its height to place the route on the map
                        view.removeOnLayoutChangeListener(this)
                        routeBannerHeight = view.height
                        checkAndAddRoute()
                    }
                })
            }
        } else {
            // Hidden when there is no route, so it takes no space above the map.
            routeOnMapFragment?.setVisibility(View.GONE)
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Each of these objects is handed to the application's ref watcher once the fragment is
        // destroyed.
        Application.getRefWatcher().watch(this)
        Application.getRefWatcher().watch(mapFragment)
        Application.getRefWatcher().watch(mapToolbarsFragment)
        Application.getRefWatcher().watch(leadCardFragment)
        Application.getRefWatcher().watch(drawAreaFragment)
    }
    
    override fun onDestroyView() {
        Application.getRefWatcher().watch(view)
        Application.getRefWatcher().watch(leadCardBottomSheetBehavior)
        // Clean up bottom sheet behaviors to prevent memory leaks
        leadCardBottomSheetBehavior = null
        rightSideStackBottomSheetBehavior = null
        super.onDestroyView()
        _binding = null
    }
    
    //region Route
    /**
     * Shows the current route on the map, limited to the routed leads when the view model asks for it
     */
    fun checkAndAddRoute() {
        // Does nothing without a route. A null isShowingRouteOnly value counts as false, so all
        // leads stay on the map.
        routeOnMapViewModel
            .route
            ?.let { route ->
                val showOnlyRoutedLeads = routeOnMapViewModel
                    .isShowingRouteOnly
                    .value ?: false
                mapFragment?.showRoute(route, showOnlyRoutedLeads)
                if (showOnlyRoutedLeads) {
                    mapToolbarsFragment?.onDisplayRouteOnly()
                } else {
                    mapToolbarsFragment?.onNotDisplayRouteOnly()
                }
                // Moves the top toolbar buttons down by the banner height, e.g. 120 px for a 120
                // px banner; onCloseRoutePressed animates them back by the same amount.
                mapToolbarsFragment?.shiftTopButtonsForRoute(getRouteBannerHeight().toFloat())
            }
    }
    //endregion
    
    /**
     * Displays the CardView Lead representing the ClusterItem selected by the user, providing all the
     * information for the lead marker they selected on the map
     */
    private fun showLeadCard(lead: Lead) {
        trackAction("mapContainerFragmentShowLeadCard")
        // The lead is set first and only then is the sheet shown, so a reopened card already has
        // the new lead's content.
        leadCardFragment?.setLead(lead)
        
        // If the lead panel is hidden, restore its last shown state
        if (leadCardBottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            // Reopens at the last collapsed or expanded size. An already visible card keeps its
            // current size and only swaps the lead.
            leadCardBottomSheetBehavior?.state = lastShownPanelState
        }
    }
    
    /**
     * Hides the lead card panel
     */
    private fun hideLeadCardPanel() {
        // Simply check if the lead panel is not hidden yet, and hide it
        if (leadCardBottomSheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN) {
            leadCardBottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }
    
    override fun toggleLeadCardPanelState() {
        // A null behavior, or any state other than the two listed, does nothing.
        when (leadCardBottomSheetBehavior?.state) {
            BottomSheetBehavior.STATE_COLLAPSED -> setLeadCardState(BottomSheetBehavior.STATE_EXPANDED)
            BottomSheetBehavior.STATE_EXPANDED -> setLeadCardState(BottomSheetBehavior.STATE_COLLAPSED)
            else -> {
                // Intentional no-op: other states should not trigger panel toggle
            }
        }
    }
    
    override fun toggleRightSidePanelState() {
        when (rightSideStackBottomSheetBehavior?.state) {
            // Bottom sheet layout only: a null behavior in the drawer layout matches no branch.
            BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                openRightSidePanel()
            }
            BottomSheetBehavior.STATE_EXPANDED -> {
                closeRightSidePanel()
                // Closing from an expanded state also clears the selected cluster item, which
                // hides the lead card through its observer.
                mapSharedViewModel.selectedClusterItem.setValue(null)
            }
        }
    }
    
    override fun getLeadCardPanelHeight(): Int {
        // Uses the recorded size, not the live state, so while the card is hidden it still reports
        // the height it will reopen at.
        return when (lastShownPanelState) {
            BottomSheetBehavior.STATE_COLLAPSED -> leadCardFragment?.collapsedHeight ?: 0
            BottomSheetBehavior.STATE_EXPANDED -> leadCardFragment?.expandedHeight ?: 0
            else -> 0
        }
    }
    
    override fun getLassoMenuPanelHeight(): Int {
        // Counts only a fully expanded lasso menu; any other state reports 0.
        return if (lassoMenuBottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            lassoMenuFragment?.expandedHeight ?: 0
        } else {
            0
        }
    }
    
    private fun setLeadCardState(state: Int) {
        // Recording the size here as well as in the sheet callback keeps lastShownPanelState right
        // even before the callback fires.
        leadCardBottomSheetBehavior?.state = state
        
        when (state) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                // Collapsing scrolls the card back to the top, the same as when the user collapses
                // it.
                view?.findViewById<ScrollView>(R.id.lead_card_scroll_view)?.fullScroll(View.FOCUS_UP)
                lastShownPanelState = state
            }
            
            BottomSheetBehavior.STATE_EXPANDED -> {
                lastShownPanelState = state
            }
        }
    }
    
    private fun showLeadStackPanel(leads: Collection<Lead>) {
        // The two right-panel containers are made mutually visible, so the panel shows only the
        // lead stack.
        _binding!!.dataGridV2CensusBlocksContainer.visibility = View.GONE
        _binding!!.leadStackContainer.visibility = View.VISIBLE
        leadStackFragment?.displayLeads(leads)
        
        // Explicitly open the right side panel
        openRightSidePanel()
    }
    
    override fun hideLeadStackPanel() {
        closeRightSidePanel()
    }
    
    private fun showDataGridV2Panel(buildingCensusMarker: BuildingCensusMarker) {
        _binding!!.dataGridV2CensusBlocksContainer.visibility = View.VISIBLE
        _binding!!.leadStackContainer.visibility = View.GONE
        dataGridV2CardFragment?.displayBuildingCensusBlock(buildingCensusMarker)
        // The buyer_score parameter is sent only when the marker has a score; otherwise the event
        // has no parameters.
        logEvent("datagrid_pin_card_viewed", listOfNotNull(buildingCensusMarker.score?.let { "buyer_score" to it }).toMap())
        
        // Explicitly open the right side panel
        openRightSidePanel()
    }
    
    override fun hideRightSidePanel() {
        closeRightSidePanel()
    }
    
    /**
     * Builds a "latitude,longitude" destination, e.g. "40.5,-73.9", for a navigation intent. If no
     * app can take the intent, the store page for the maps app opens instead.
     */
    override fun onConvertToRoute(buildingCensusMarker: BuildingCensusMarker) {
        // Show options to pick how to navigate to the destination
        IntentUtils.navigationIntent(
            buildingCensusMarker.coordinates.latitude.toString() + "," + buildingCensusMarker.coordinates.longitude.toString()
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .let { mapIntent ->
                if (!IntentUtils.checkIntent(
                        mapIntent,
                        view,
                        R.string.error_nav_maps,
                        R.string.install,
                        null
                    )
                ) {
                    val viewIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.google.android.apps.maps")
                        )
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Both activities are started from the application context, not the activity,
                    // so FLAG_ACTIVITY_NEW_TASK is required, as Android demands for non-activity
                    // starts.
                    Application.getInstance().startActivity(viewIntent)
                } else {
                    Application.getInstance().baseContext.startActivity(mapIntent)
                }
            }
    }
    
    override fun onCallIndividual(phoneNumber: String) {
        // Try to call
        IntentUtils
            .dialIntent(phoneNumber)
            .also { dialIntent ->
                if (IntentUtils.checkIntent(dialIntent, view, R.string.error_call)) {
                    // Starts the dialer only when checkIntent accepts the intent; otherwise a
                    // short error toast is shown.
                    startActivity(dialIntent)
                } else {
                    Toast
                        .makeText(requireContext(), R.string.error_call, Toast.LENGTH_SHORT)
                        .show()
                }
            }
    }
    
    override fun onConvertToLead(model: ResidentDataPointsModel, buildingCensusMarker: BuildingCensusMarker, index: Int) {
        // The lead is created before the census marker is removed and the panel closed, so the
        // marker and index are still valid when the map builds the lead.
        mapFragment?.onNewLead(model, buildingCensusMarker, index)
        // Remove the building census marker from the map
        mapFragment?.removeBuildingCensusMarker(buildingCensusMarker)
        logEvent("datagrid_pin_converted")
        closeRightSidePanel()
    }
    
    /**
     * Calls both mechanisms: the drawer call is guarded by the layout check, and the bottom sheet
     * call is a no-op when that behavior is null.
     */
    private fun openRightSidePanel() {
        // Open the drawer if the layout has one
        if (_binding!!.drawerLayout != null) {
            _binding!!.drawerLayout?.openDrawer(_binding!!.rightSideStackContainer)
        }
        
        // Expand the bottom sheet if there is one
        rightSideStackBottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }
    
    private fun closeRightSidePanel() {
        // Close the drawer if the layout has one
        if (_binding!!.drawerLayout != null) {
            _binding!!.drawerLayout?.closeDrawer(_binding!!.rightSideStackContainer)
        }
        
        // Hide the bottom sheet if there is one
        rightSideStackBottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }
    
    /**
     * Lead stack takes precedence over the census block when both flags are set. The result is 0
     * in the bottom sheet layout or when the drawer is closed.
     */
    override fun getRightSidePanelWidth(): Int {
        // Only return width if we're using the drawer layout and it is open
        if (_binding!!.drawerLayout != null && _binding!!.drawerLayout?.isDrawerOpen(_binding!!.rightSideStackContainer) == true) {
            if (mapSharedViewModel.isLeadStackSelected) {
                return leadStackFragment?.expandedWidth ?: 0
            } else if (mapSharedViewModel.isBuildingCensusBlockSelected) {
                return dataGridV2CardFragment?.expandedWidth ?: 0
            }
        }
        return 0
    }
    
    /**
     * Counterpart to getRightSidePanelWidth for the bottom sheet layout. In the drawer layout the
     * behavior is null, so this returns 0.
     */
    override fun getRightSidePanelHeight(): Int {
        // Only return height if we're using the bottom sheet behavior and it is in the expanded state
        if (rightSideStackBottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            if (mapSharedViewModel.isLeadStackSelected) {
                return leadStackFragment?.expandedHeight ?: 0
            } else if (mapSharedViewModel.isBuildingCensusBlockSelected) {
                return dataGridV2CardFragment?.expandedHeight ?: 0
            }
        }
        return 0
    }
    
    override fun updateMapType(type: Int) {
        // Update toolbar button visuals
        mapToolbarsFragment?.updateMapType(type)
    }
    /**
     * Any map scroll closes whichever map options toolbar is open, if the toolbars expose a
     * closer.
     */
    override fun onScroll(e1 : MotionEvent, e2 : MotionEvent, distanceX: Float, distanceY: Float) {
        // Close the map options menu on scroll
        mapToolbarsFragment?.hideVisibleToolbar?.invoke()
    }
    
    override fun onClickToCloseMapOptions() {
        // Close the map options menu on click
        mapToolbarsFragment?.hideVisibleToolbar?.invoke()
    }
    
    /**
     * An existing draw area fragment is reused, so repeated taps add only one.
     * commitAllowingStateLoss lets the add go through even after state is saved, at the cost of it
     * not being in that saved state.
     */
    fun addDrawAreaFragment(selectedOrgUnit: OrgUnit?) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        
        drawAreaFragment = childFragmentManager.findFragmentByTag(TAG_DRAW_AREA_FRAGMENT) as DrawAreaFragment?
        
        if (drawAreaFragment == null) {
            drawAreaFragment = DrawAreaFragment.newInstance(selectedOrgUnit)
            drawAreaFragment?.setDrawAreaListener(this)
            fragmentTransaction.add(R.id.draw_area_fragment_container, drawAreaFragment!!, TAG_DRAW_AREA_FRAGMENT)
        }
        
        if (!fragmentTransaction.isEmpty) {
            fragmentTransaction.commitAllowingStateLoss()
        }
    }
    
    internal fun removeDrawAreaFragment() {
        // Removal happens only when the manager still holds a fragment under the tag; the field is
        // cleared either way inside this branch.
        if (childFragmentManager.findFragmentByTag(TAG_DRAW_AREA_FRAGMENT) != null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            drawAreaFragment?.let { fragmentTransaction.remove(it) }
            if (!fragmentTransaction.isEmpty) {
                fragmentTransaction.commitAllowingStateLoss()
            }
            drawAreaFragment = null
        }
    }
    
    /**
     * Grabs and processes the polygon points that the user has created by "drawing" with their finger
     */
    override fun finishedDrawingAreaPolygon(points: List<Point>) {
        // The drawing overlay is removed before the points are judged, so it is gone whether the
        // shape is kept or rejected.
        removeDrawAreaFragment()
        
        // At least four points are needed: a three-point stroke shows the message and resets the
        // draw button, while four or more become a polygon and a lead lookup.
        if (points.size <= 3) {
            // Not enough points to draw a polygon
            Snackbar.make(
                requireActivity().findViewById(R.id.main_content_coordinator),
                R.string.not_enough_polygon_points,
                Snackbar.LENGTH_SHORT
            ).show()
            mapToolbarsFragment?.deselectDrawButton()
        } else {
            // Drawn from pixels here and fetched by the map from the same pixels, so both use the
            // current camera.
            showPolygon(points)
            mapFragment?.fetchLeadsFromPoints(points)
        }
    }
    
    override fun drawLassoPolyline(points: List<Point>) {
        showPolyline(points)
    }
    
    private fun showPolygon(pixelPoints: List<Point>) {
        // Needs the map's projection to turn screen pixels into coordinates; without a map the
        // points are neither converted nor stored.
        val projection = mapFragment?.googleMap?.projection ?: return
        val latLngPoints = pixelPoints.map { projection.fromScreenLocation(it) }
        // Stored in map coordinates so the outline can be saved and redrawn after the camera or
        // configuration changes.
        lassoPolygonPoints = latLngPoints.toTypedArray()
        drawPolygon(latLngPoints)
    }
    
    private fun drawPolygon(latLngPoints: List<LatLng>) {
        val map = mapFragment?.googleMap ?: return
        
        // Any live preview line is cleared first. Polygons from earlier shapes stay in
        // lassoAreaPolygons until removeLassoPolygons runs.
        removeLassoPolyline()
        
        if (latLngPoints.isEmpty()) {
            return
        }

        // White at alpha 127 of 255, about half opacity, so the map shows through the filled area.
        val fillColor = ColorUtils.setAlphaComponent(Color.WHITE, 127)
        
        latLngPoints.toSimplePolygons().forEach { simplePolygon ->  // create a polygon per simple closed shape
            val polygonOptions = PolygonOptions()
                .addAll(simplePolygon)
                .fillColor(fillColor)
                .strokeColor(Color.RED)
                .strokeJointType(JointType.BEVEL)
                .strokePattern(DOT_PATTERN)
                .strokeWidth(PATTERN_GAP_LENGTH_PX)
            
            // Each added polygon is tracked so removeLassoPolygons can take it off the map later.
            val polygon = map.addPolygon(polygonOptions)
            lassoAreaPolygons.add(polygon)
        }
    }
    
    /**
     * Converts each pixel point of the in-progress stroke with the current projection; without a
     * map nothing is drawn.
     */
    private fun showPolyline(pixelPoints: List<Point>) {
        val projection = mapFragment?.googleMap?.projection ?: return
        
        val latLngPoints = pixelPoints.map { projection.fromScreenLocation(it) }
        drawPolyline(latLngPoints)
    }
    
    private fun drawPolyline(latLngPoints: List<LatLng>) {
        val map = mapFragment?.googleMap ?: return
        
        if (latLngPoints.isEmpty()) {
            return
        }

        val polylineOptions = PolylineOptions()
            .addAll(latLngPoints)
            .color(Color.RED)
            .jointType(JointType.BEVEL)
            .pattern(DOT_PATTERN)
            .width(PATTERN_GAP_LENGTH_PX)
        
        // The new line is added before the old one is removed. At the removal call the field still
        // refers to the previous line, so the newest preview is never the one removed.
        val polyline = map.addPolyline(polylineOptions)
        
        // Remove any existing polyline
        removeLassoPolyline()
        
        lassoAreaPolyline = polyline
    }
    
    /**
     * Returns true when the press was used here. Panels are checked in a fixed order: lead card
     * first, then the right panel, and only then is the press passed on.
     */
    override fun onBackPress(): Boolean {
        // If the lead card is up, close the panel
        if (leadCardBottomSheetBehavior?.state != BottomSheetBehavior.STATE_HIDDEN) {
            when (leadCardBottomSheetBehavior?.state) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    // If panel is collapsed, fully hide it
                    mapFragment?.deselectSelectedClusterItem()
                    trackAction("mapContainerFragmentOnBackPress", valuesOf("result", "hide_panel"))
                    return true
                }
                BottomSheetBehavior.STATE_EXPANDED -> {
                    // If panel is expanded, collapse it
                    setLeadCardState(BottomSheetBehavior.STATE_COLLAPSED)
                    trackAction("mapContainerFragmentOnBackPress", valuesOf("result", "collapse_bottom_sheet"))
                    return true
                }
                else -> {
                    // Other states continue to check other panels
                }
            }
        }
        
        // If the right side panel is open, close it
        val isRightPanelOpen = if (_binding!!.drawerLayout != null) {
            _binding!!.drawerLayout?.isDrawerOpen(_binding!!.rightSideStackContainer) == true
        } else {
            rightSideStackBottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED
        }
        
        if (isRightPanelOpen) {
            // Deselecting the marker causes the selection observers to close the panel.
            deselectSelectedMarker()
            return true
        }
        
        // If no panels were open, pass back to the Activity/TopLevelNav
        trackAction("mapContainerFragmentOnBackPress", valuesOf("result", "back"))
        return false
    }
    
    private fun deselectSelectedMarker() {
        // Lead stack is checked before the census block, the same precedence used for the panel
        // size methods.
        if (mapSharedViewModel.isLeadStackSelected) {
            mapFragment?.deselectSelectedLeadStack()
        } else if (mapSharedViewModel.isBuildingCensusBlockSelected) {
            mapFragment?.deselectSelectedDataGridV2Marker()
        }
    }
    
    /**
     * Clears the route everywhere it shows: view model, banner, map and toolbar mode. The buttons
     * move back by the stored banner height, the same amount they were shifted down.
     */
    override fun onCloseRoutePressed() {
        // Remove route from view model
        routeOnMapViewModel.route = null
        // Hide route banner
        routeOnMapFragment?.setVisibility(View.GONE)
        // Remove route from map
        mapFragment?.removeRoute()
        mapToolbarsFragment?.onNotDisplayRouteOnly()
        mapToolbarsFragment?.animateTopButtonsBack(getRouteBannerHeight().toFloat())
    }
    
    override fun onShowRoutedLeadsToggled(isOn: Boolean) {
        // Reads route from the view model at call time, which may be null.
        mapFragment?.showRoutedLeadsOnly(isOn, route)
        if (isOn) {
            mapToolbarsFragment?.onDisplayRouteOnly()
        } else {
            mapToolbarsFragment?.onNotDisplayRouteOnly()
        }
    }
    
    override fun hideOrShowRouteFeature() {
        mapToolbarsFragment?.checkAndToggleRouteVisibility()
    }
    
    /**
     * Navigates to the current route if the user last pressed to go to the map from it
     */
    override fun shouldNavigateToRoute(navigate: (value: Route) -> Unit) {
        // toMapPressedLast acts as a one-time flag: it is reset before navigating, so repeated
        // calls navigate at most once per press.
        routeOnMapViewModel.route?.let {
            if (routeOnMapViewModel.toMapPressedLast) {
                routeOnMapViewModel.toMapPressedLast = false
                route?.let(navigate)
            }
        }
    }
    
    override fun openAreaInfoView(area: Area, hasLeads: Boolean) {
        // The area must have an id; a null id throws here. This fragment becomes the info view's
        // listener, so lasso actions from it come back through onLassoArea and showLassoMenu.
        val areaInfoFragment = AreaInfoFragment.newInstance(area.id!!, hasLeads)
        areaInfoFragment.listener = this
        TopLevelNavFragment.findTopLevelNavFragment(this)
            .pushModalFragment(areaInfoFragment)
    }

    override fun shouldDeselectDrawButton() {
        mapToolbarsFragment?.deselectDrawButton()
        // Clears both the drawn polygons and the stored outline, so showLassoPolygon has nothing
        // to redraw afterwards.
        removeLassoPolygons()
        mapSharedViewModel.isFromAreaInfo = false
        lassoPolygonPoints = emptyArray()
    }
    
    private fun removeLassoPolygons() {
        // Removes each polygon from the map before emptying the list, so no shape stays on the map
        // untracked.
        lassoAreaPolygons.forEach(Polygon::remove)
        lassoAreaPolygons.clear()
    }
    
    private fun removeLassoPolyline() {
        lassoAreaPolyline?.remove()
        lassoAreaPolyline = null
    }
    
    override fun showOrgUnitsMenu(orgUnits: List<OrgUnit>, points: List<Point>, coordinates: List<LatLng>?) {
        mapToolbarsFragment?.createAndShowOrgUnitMenu(orgUnits, points, coordinates)
    }
    
    /**
     * The menu is refreshed before it expands, so it opens with current data. The draw overlay is
     * also removed, because the lasso is finished once the menu shows.
     */
    override fun showLassoMenu(isFromArea: Boolean) {
        // Show the lasso menu
        lassoMenuFragment?.refreshData(isFromArea)  // Refresh data before showing
        removeDrawAreaFragment()   // Remove DrawArea fragment
        lassoMenuBottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun clearLassoMenu() {
        onLassoMenuDismissed()
    }
    
    override fun hideSelectedBuildingMenu() {
        mapFragment?.deselectSelectedDataGridV2Marker()
    }
    
    /**
     * Reached from a hidden menu, clearLassoMenu, completed batch actions, showRouteDetail and
     * view restoration. It resets map and toolbar lasso state and removes the polygons, but it
     * leaves lassoPolygonPoints as they are.
     */
    override fun onLassoMenuDismissed() {
        // Clear the lasso state when dismissed
        mapFragment?.updateLassoSelectedState()
        mapToolbarsFragment?.deselectDrawButton()
        mapSharedViewModel.resetLassoedLeads()
        removeLassoPolygons()
        mapSharedViewModel.isFromAreaInfo = false
    }
    
    override fun assignArea() {
        mapFragment?.manageArea()
    }
    
    override fun changeOwner() {
        // This fragment is the completion listener, so a finished owner change clears the lasso
        // through onActionCompleted.
        val fragment = LassoBatchChangeFragment.newInstance(FragmentType.OWNER_SELECTION)
        fragment.actionCompletedListener = this
        TopLevelNavFragment.findTopLevelNavFragment(this)
            .pushFragmentFromBottom(fragment)
    }
    
    override fun changeStatus() {
        val fragment = LassoBatchChangeFragment.newInstance(FragmentType.STATUS_CHANGE)
        fragment.actionCompletedListener = this
        TopLevelNavFragment.findTopLevelNavFragment(this)
            .pushFragmentFromBottom(fragment)
    }

    override fun onActionCompleted() {
        onLassoMenuDismissed()
    }
    
    override fun onClickMenuButton() {
        // Map button was clicked
        mapFragment?.run {
            // IDs of the leads in the modifiable list
            val selectedIds = mapSharedViewModel.modifiableList.mapNotNull { it.id }
            updateMapFromLassoMenu(selectedIds)
        }
    }
    
    override fun showRouteDetail(newRoute: Route) {
        // The route must have an id; a null id throws before anything is pushed. The lasso state
        // is cleared after the detail screen is pushed.
        val routeInfoFragment = RouteInfoFragment.newInstance(newRoute.id!!)
        TopLevelNavFragment.findTopLevelNavFragment(this)
            .pushFragment(routeInfoFragment)
        onLassoMenuDismissed()
    }

    override fun showRouteList(withLassoAction: Boolean) {
        mapToolbarsFragment?.openRoutesList(withLassoAction)
    }
    
    override fun hideLassoMenu() {
        // Hide the lasso menu
        lassoMenuBottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Redraws the stored outline only when no polygons are on the map, so repeated calls do not
     * stack copies.
     */
    override fun showLassoPolygon() {
        if (lassoAreaPolygons.isEmpty()) {
            drawPolygon(lassoPolygonPoints.toList())
        }
    }
    
    override fun onLassoArea(area: Area) {
        // The area's points are stored and drawn the same way as a hand-drawn lasso; the menu
        // opens only when the lasso already selected leads.
        val latLngPoints = area.latLngPoints
        lassoPolygonPoints = latLngPoints.toTypedArray()
        drawPolygon(latLngPoints)

        if (mapSharedViewModel.lassoedLeadItems.isNotEmpty()) {
            showLassoMenu(true)
        }
    }

    companion object {
        /**
         * The only tag not marked private, so code outside this class can look up the map fragment
         * by it.
         */
        const val TAG_MAP_FRAGMENT = "map_fragment"
        private const val KEY_LAST_SHOWN_PANEL_STATE = "last_shown_panel_state"
        private const val KEY_LAST_ROUTE_SHIFT = "last_route_shift"
        private const val ARG_LASS0_POLYGON_POINTS = "lasso_polygon_points"
        private const val TAG_MAP_TOOLBARS_FRAGMENT = "map_toolbars_fragment"
        private const val TAG_LEAD_CARD_FRAGMENT = "lead_card_fragment"
        private const val TAG_LEAD_STACK_FRAGMENT = "lead_stack_fragment"
        private const val TAG_DATA_GRID_V2_FRAGMENT = "data_grid_v2_fragment"
        private const val TAG_ROUTE_ON_MAP_FRAGMENT = "route_on_map_fragment_tag"
        private const val TAG_DRAW_AREA_FRAGMENT = "draw_area_fragment"
        private const val TAG_LASSO_MENU_FRAGMENT = "lasso_menu_fragment"
        /**
         * Used both as the dot spacing and as the stroke width, so dots and gaps are scaled alike.
         */
        private const val PATTERN_GAP_LENGTH_PX = 18f

        private val GAP = Gap(PATTERN_GAP_LENGTH_PX)
        private val DOT = Dot()

        /**
         * Repeats a dot followed by an 18 px gap along the outline of both the preview line and
         * the polygons.
         */
        private val DOT_PATTERN: List<PatternItem> = mutableListOf<PatternItem>(DOT, GAP)
        fun newInstance(): MapContainerFragment {
            return MapContainerFragment()
        }
    }
}
