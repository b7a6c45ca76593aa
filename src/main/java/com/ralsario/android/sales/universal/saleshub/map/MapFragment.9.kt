package com.ralsario.android.sales.universal.saleshub.map

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Point
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.collections.MarkerManager
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.features.forms.FieldValue
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.model.customtypes.JsonType
import com.ralsario.android.sales.universal.model.datagridv2.ResidentDataPointsModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.AreaCensusBlockApiModel
import com.ralsario.android.sales.universal.model.extensions.LeadContactDataGridInfo
import com.ralsario.android.sales.universal.model.extensions.LeadDataGridInfo
import com.ralsario.android.sales.universal.model.transients.Customer
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRendererWrapper
import com.ralsario.android.sales.universal.saleshub.map.clustering.NoAnimationStackingClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.SelectedClusterItemProvider
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.sales.universal.tools.leadconnect.CustomFieldLeadDataAccessor
import com.ralsario.android.util.IntentUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.TextUtilities
import com.ralsario.android.widget.ButtonContainer
import com.ralsario.android.widget.datagridv2.BuildingDataPointsAdapter
import com.ralsario.android.widget.datagridv2.DataGridV2ScoreView

class MapFragment :
    SupportMapFragment(), OnMapReadyCallback, SharedPreferences.OnSharedPreferenceChangeListener,
    GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener,
    ClusterManager.OnClusterClickListener<ClusterItem>, ClusterManager.OnClusterItemClickListener<ClusterItem>,
    NoAnimationStackingClusterRenderer.OnClusterItemStackClickListener<ClusterItem>,
    ButtonContainer.ButtonSliderSelectionListener, ClusterRenderer.ClusterRendererListener, SelectedClusterItemProvider {
    lateinit var listener: MapFragmentListener
    private var clusterManager: ClusterManager<ClusterItem>? = null
    private var censusBlockMarkerCollection: MarkerManager.Collection? = null
    private var points: List<Point>? = null

    private fun updateNewLeadDataGridInfo(model: ResidentDataPointsModel, lead: Lead) {
        var highestScore: Float? = model.score
        // When the model has no score, the custom field is left alone, but the lead's data grid
        // info below is still reset and saved.
        highestScore?.let {
            val currentlySetScore = Application.getGlobalCache().features.dataGridInfo?.
                    settings?.buyerScorePreservationCustomFieldPath
            // Nothing is written unless the org's data grid settings name a preservation field.
            // The path is prefixed with "lead." so the accessor resolves it against the lead
            // itself.
            currentlySetScore?.let { field->
                CustomFieldLeadDataAccessor().setFieldValueOnObject(
                        "lead.$field",
                        lead,
                        FieldValue(JsonType.STRING, String.format("%.1f", it / 10))
                )
            }
        }
        // Freshly constructed info objects are serialized, so any existing data grid info on the
        // lead and its primary contact is overwritten.
        val leadDataGridInfo = LeadDataGridInfo().serialize()
        lead.modifyDataGridInfo(leadDataGridInfo)
        val leadContactDataGridInfo = LeadContactDataGridInfo().serialize()
        lead.primaryContact.modifyDataGridInfo(leadContactDataGridInfo)
        // This runs only after both the lead and its primary contact are modified, so a single
        // deep update persists both.
        lead.updateDeepAsync()
    }

    private fun openLeadDetail(lead: Lead, view: View) {
            // The lead is set on the shared view model before the detail fragment is pushed, since
            // the new instance takes no arguments.
            mainActivityViewModel.lead = lead
        TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(LeadDetailFragment.newInstance())
    }

        /**
         * The marker is removed from the cluster manager and the building from the data grid
         * module, so the map and the module stay in step.
         */
        fun removeBuildingCensusMarker(buildingCensusMarker: BuildingCensusMarker) {
            clusterManager?.removeItem(buildingCensusMarker)
            viewModel.dataGridV2Module?.removeBuilding(buildingCensusMarker)
        }

//    GoogleMap.OnMarkerDragListener

    override fun onMarkerDragStart(marker: Marker) {
    }

    override fun onMarkerDrag(marker: Marker) {
    }

//    Marker Info Views
    inner class ClusterInfoWindowAdapter : GoogleMap.InfoWindowAdapter {
        var clusterProvider: ClusterRendererWrapper? = null
        private var leadCount: Int = 0
        private var customerCount: Int = 0
        private var userLocationCount: Int = 0
        private var dataGridV2CensusBlockCount: Int = 0

        /**
         * Returning null makes the map draw its default frame around the view from
         * getInfoContents.
         */
        override fun getInfoWindow(marker: Marker): View? {
            return null
        }

        /**
         * One adapter instance serves every cluster marker, so the counts are reset before each
         * tally.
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
                            // Items of unknown types are logged and left out of every count, and
                            // the window is still shown.
                            Log.exception(IllegalStateException("Unknown ClusterItem type: ${clusterItem::class.java}"))
                        }
                    }
                }
            }

        }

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

            // A zero total hides both the icon and the count. The text is set either way, so a
            // hidden count reads "0".
            if (total == 0) {
                view.findViewById<View>(imageViewId).visibility = View.GONE

                textField?.visibility = View.GONE
            }

            textField?.text = total.toString()
        }
    }

    inner class CensusBlockInfoWindowAdapter :
            GoogleMap.InfoWindowAdapter,
            GoogleMap.OnInfoWindowClickListener {
        private var contentsView: View? = null
        private var censusBlockApiModel: AreaCensusBlockApiModel? = null

        override fun getInfoContents(marker: Marker): View? {
            // The cast throws if the tag is any type other than AreaCensusBlockApiModel. A null
            // tag leaves the model null and the window shows defaults.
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
            // A missing model or total shows as "0" followed by the homes label.
            totalHomesTextView?.text = String.format("%d %s", censusBlockApiModel?.totalHomes ?: 0, getString(R.string.homes))

            val orientation = RecyclerView.VERTICAL
            // A two-column vertical grid for the block's average data points.
            val layoutManager: GridLayoutManager = GridLayoutManager(context, 2)
            layoutManager.orientation = orientation

            buildingDataPointsRecyclerView?.let { recyclerView ->
                recyclerView.layoutManager = layoutManager
                recyclerView.setHasFixedSize(true)
                recyclerView.setItemViewCacheSize(20)
                recyclerView.isNestedScrollingEnabled = true
                // A missing model shows an empty grid instead of leaving the adapter unset.
                val dataPoints = censusBlockApiModel?.averageDataPoints ?: listOf()
                val buildingDataPointsAdapter: BuildingDataPointsAdapter = BuildingDataPointsAdapter(dataPoints)
                recyclerView.adapter = buildingDataPointsAdapter
                (recyclerView.adapter as BuildingDataPointsAdapter).notifyDataSetChanged()
            }
            // The button is shown only with area permission. The same check guards the conversion
            // in onInfoWindowClick.
            convertDataPointToAreaButton?.visibility = if (hasAreaPermission()) View.VISIBLE else View.GONE
            // Info windows are drawn as images; the click is handled in onInfoWindowClick.
            convertDataPointToAreaButton?.setOnClickListener {
            }
            return contentsView
        }

        /**
         * This uses the model from the most recent getInfoContents call. Only one info window is
         * open at a time, so that call belongs to the clicked marker.
         */
        override fun onInfoWindowClick(marker: Marker) {
            // The census block markers and the clicked marker are cleared before area management
            // starts, so the block no longer shows over the new area.
            censusBlockMarkerCollection?.clear()
            marker.remove()

            if (hasAreaPermission()) {
                // An empty point list is passed, so the area is built only from the block's
                // coordinates, which may be null.
                performAreaManagement(listOf(), censusBlockApiModel?.coordinates)
            }
        }

        override fun getInfoWindow(marker: Marker): View? {
            return null
        }
    }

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
            // A marker without a tag becomes "", which matches neither branch, so the title keeps
            // the layout's text.
            if (tag == "route_start_marker_tag") {
                titleTextView?.text = route?.startAddress
            } else if (tag == "route_end_marker_tag") {
                titleTextView?.text = route?.endAddress
            }

            // The intent is built once per render and captured by the listener. It is null when
            // there is no start address or the address is empty after plus-spacing.
            val intent = route?.startAddress?.let { turnByTurnNavigationIntent(it) }
            navigateButton?.setOnClickListener { view ->
                if (intent == null) {
                    Log.exception(IllegalStateException("Waypoint has no address to navigate to"))
                    return@setOnClickListener
                }
                if (!IntentUtils.checkIntent(intent, view, R.string.error_nav_maps, R.string.install, null)) {
                    // Google Maps is missing, open its store page instead
                    val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"))
                    // Starting an activity from the application context, rather than an activity,
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    Application.instance.startActivity(marketIntent)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    Application.instance.baseContext.startActivity(intent)
                }
            }
            return contentsView
        }

        override fun onInfoWindowClick(marker: Marker) {
            // Info windows are drawn as images and never receive button taps, so a click anywhere
            // on the window runs the navigate button's listener.
            navigateButton?.callOnClick()
        }

        private fun turnByTurnNavigationIntent(address: String): Intent? {
            val plusSpacedAddress = TextUtilities.plusSpacedString(address)
            return if (plusSpacedAddress.isNotEmpty()) IntentUtils.navigationIntent(plusSpacedAddress) else null
        }

        override fun getInfoWindow(marker: Marker): View? {
            return null
        }
    }

    companion object {
        fun newInstance() = MapFragment()
        /**
         * Every access fetches the private preferences file named "MapViewModelPreferences".
         */
        private val sharedPreferences: SharedPreferences
            get() = Application.instance.getSharedPreferences("MapViewModelPreferences", Context.MODE_PRIVATE)
        @JvmStatic
        fun clearSharedPreferences() {
            // apply() commits asynchronously, so a read right after this may race the clear.
            sharedPreferences.edit().clear().apply()
        }

        @JvmStatic
        val showMyAreas: Boolean
            get() {
                // This is true until a value has been stored.
                return sharedPreferences.getBoolean("show_my_area", true)
            }

        @JvmStatic
        fun migrateAreaTempId() {
            val sharedPreferences = sharedPreferences
            // The migration works on the same preferences file that the map settings use.
            AreaSyncService.migrateAreaTempId(sharedPreferences)
        }
    }

    interface MapFragmentListener {
        // Fragment specific interaction.
        fun showLassoPolygon()
        fun showLassoMenu(isFromArea: Boolean = false)
        fun hideOrShowRouteFeature()
        fun openAreaInfoView(area: Area, hasLeads: Boolean)
        fun showOrgUnitsMenu(orgUnits: List<OrgUnit>, points: List<Point>, coordinates: List<LatLng>? = null)
        fun shouldDeselectDrawButton()
        fun hideLassoMenu()
        fun updateMapType(type: Int)

        // Fragment-Activity interaction.
        fun toggleRightSidePanelState()
        fun toggleLeadCardPanelState()
        fun onClickToCloseMapOptions()
        fun shouldNavigateToRoute(navigate: (route: Route) -> Unit)
        fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float)

        // Dynamic UI elements.
        fun getRightSidePanelWidth(): Int
        fun getRightSidePanelHeight(): Int
        fun getLassoMenuPanelHeight(): Int
        fun getLeadCardPanelHeight(): Int
        fun getRouteBannerHeight(): Int

    }
}
