/*
 * Shows and edits one saved route: its name, start and end addresses, four routing switches and an
 * ordered waypoint list, all read from and written to the route held by the activity-scoped
 * RouteWayPointsViewModel. Text watchers and switch listeners push each edit into that route at
 * once, and saveRouteInfo persists it on an IO thread and asks RouteSyncService to sync when the
 * screen pauses, leaves for the map or goes back. The optimize button sends the route to
 * DirectionsAPIHelper, and handleResponse then reorders the waypoints by the returned
 * waypoint_order, merges every step polyline into one overview, and stores the resolved end
 * coordinates, distance and travel time. Arguments must carry the route id, because onCreate
 * dereferences it, and EventBus sync events refresh the fields when the shown route is changed
 * elsewhere.
 */
package com.ralsario.android.sales.universal.saleshub.routing

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Address
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.WayPoint
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.routing.addlead.RouteAddLeadFilterFragment
import com.ralsario.android.sales.universal.saleshub.routing.directionsservice.DirectionsAPIHelper
import com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapViewModel
import com.ralsario.android.sales.universal.sync.routes.RouteSyncService
import com.ralsario.android.services.SmartyStreetsAddressService
import com.ralsario.android.util.IntentUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.TextUtilities
import com.ralsario.android.util.extensions.isConnected
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.logEvent
import com.ralsario.android.widget.adapters.ContainsAutoCompleteAdapter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.toptas.fancyshowcase.FancyShowCaseView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

/**
 * Acts as the back-press handler for the top-level navigation, as a coroutine scope for the
 * delayed hide in hideOptimizeProgressBar, and as the WayPointUiList listener that passes reorders
 * and deletions to the view model.
 */
class RouteInfoFragment : ScreenToolbarFragment(),
    TopLevelNavFragment.OnBackPressListener, CoroutineScope, WayPointUiList.OnOrderChangedListener {

    /**************************************************************************
     * Injectables
     **************************************************************************/
    @Inject
    lateinit var directionsProxy: DirectionsAPIHelper

    /**
     * Looks up address matches while the start or end field is edited; its results reach the
     * dropdown through updateAndShowSuggestions.
     */
    @Inject
    lateinit var addressService: SmartyStreetsAddressService

    /**
     * Reports the device's current address for the two current-location buttons; each
     * LocationListener removes itself after its first answer or failure.
     */
    @Inject
    lateinit var locationManager: LocationManager

    /**************************************************************************
     * FRAGMENT VIEW ITEMS
     **************************************************************************/
    private var nameView: EditText? = null
    /**
     * Both address fields are given the one autoCompleteAddressAdapter, so suggestions fetched for
     * one field also fill the other field's dropdown.
     */
    private var startView: AutoCompleteTextView? = null
    private var endView: AutoCompleteTextView? = null
    private var optimizeButton: Button? = null
    private var deleteButton: Button? = null
    private var addLeadButton: Button? = null
    private var fastestRouteView: Switch? = null
    private var avoidHighwayView: Switch? = null
    private var avoidTollsView: Switch? = null
    private var avoidFerriesView: Switch? = null
    /**
     * The button and progress bar of each current-location pair swap visibility through the show
     * and hide helpers further down.
     */
    private var currentLocationButtonStart: ImageButton? = null
    private var currentLocationProgressStart: ProgressBar? = null
    private var currentLocationButtonEnd: ImageButton? = null
    private var currentLocationProgressEnd: ProgressBar? = null
    private var optimizeProgressBar: ProgressBar? = null
    private var navigateStartButton: ImageButton? = null
    private var navigateEndButton: ImageButton? = null

    // TOOLBAR ITEM MODIFIED AS THE USER TYPES IN THE ROUTE NAME FIELD
    private var toolbar: Toolbar? = null

    /**
     * Scoped to the activity, so the route edited here is the same object other route screens
     * hold; loadWayPointData replaces it when it doesn't match routeId.
     */
    private val routeWayPointsViewModel: RouteWayPointsViewModel by activityViewModels()
    /**
     * Also activity-scoped; assigning its route is how the edited route is handed to the map
     * screen when the map action succeeds.
     */
    private val routeOnMapViewModel: RouteOnMapViewModel by activityViewModels()

    // PASSED IN
    private var routeId: Long? = null

    // DATA LIST ON SCREEN
    private var wayPointLayout: WayPointUiList? = null
    /**
     * Fed by the addressSuggestionList observer in onCreateView and attached to both address
     * fields in autoCompleteSetUp.
     */
    private var autoCompleteAddressAdapter: ContainsAutoCompleteAdapter<String>? = null

    // TAG OF THE MY ROUTES FRAGMENT, IF IT IS ON THE STACK
    private var myRouteTag: String? = null

    // COROUTINE IMPLEMENTATION
    private val job: CompletableJob = SupervisorJob()
    /**
     * Main.immediate runs launched blocks at once when already on the main thread, so they can
     * touch views; the SupervisorJob keeps one failed child from cancelling the others.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main.immediate

    // DISPLAY PROGRESS BAR WHILE RETRIEVING OPTIMIZED ROUTE
    private lateinit var fancyDisplayView: FancyShowCaseView

    /**
     * Stored by setListener; its single callback is dismissFragment.
     */
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Injection runs before super.onCreate so the injected fields exist before any lifecycle work;
     * EventBus registration here pairs with unregister in onDestroy, so events can arrive while no
     * view exists, which is why the handler reaches every view through a nullable reference.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)
        EventBus.getInstance().register(this)

        arguments?.let {
            myRouteTag = it.getString(ARG_PARAM1)
            // Bundle.getLong returns 0 when the key is absent, so routeId is non-null whenever any
            // arguments bundle was set.
            routeId = it.getLong(ARG_PARAM2)
        }

        // Throws when the fragment was created without arguments, since routeId is still null
        // then.
        routeWayPointsViewModel.checkAndUpdateRouteInfoIfNeeded(routeId!!)

        // Needed so onCreateOptionsMenu runs and the map action appears in the menu.
        setHasOptionsMenu(true)
    }

    /**************************************************************************
     * onCreateView
     **************************************************************************/
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view itself.
        val v = inflater.inflate(
            R.layout.fragment_route_info,
            container, false
        )

        toolbar = v.findViewById(R.id.toolbar)
        toolbar?.title = routeWayPointsViewModel.route?.name

        val startAddressDataAdapter =
            ContainsAutoCompleteAdapter<String>(
                requireContext(),
                android.R.layout.simple_dropdown_item_1line,
                true
            )
        autoCompleteAddressAdapter = startAddressDataAdapter
        // Observed with viewLifecycleOwner so updates stop once the view is destroyed; the values
        // posted by updateAndShowSuggestions arrive here on the main thread.
        routeWayPointsViewModel.addressSuggestionList.observe(viewLifecycleOwner, {
            autoCompleteAddressAdapter?.updateData(it)
        })

        nameView = v.findViewById(R.id.edit_text_route_name)
        startView = v.findViewById(R.id.edit_text_start_place)
        endView = v.findViewById(R.id.edit_text_end_place)
        fastestRouteView = v.findViewById(R.id.fastest_route_switch)
        avoidHighwayView = v.findViewById(R.id.avoid_highways_switch)
        avoidTollsView = v.findViewById(R.id.avoid_tolls_switch)
        avoidFerriesView = v.findViewById(R.id.avoid_ferries_switch)
        currentLocationProgressStart =
            v.findViewById(R.id.progress_bar_start_local_route_info)
        currentLocationButtonStart = v.findViewById(R.id.button_start_local_route_info)
        currentLocationProgressEnd = v.findViewById(R.id.progress_bar_end_local_route_info)
        currentLocationButtonEnd = v.findViewById(R.id.button_end_local_route_info)
        optimizeButton = v.findViewById(R.id.optimize_route_button)
        deleteButton = v.findViewById(R.id.delete_route_button)
        addLeadButton = v.findViewById(R.id.add_lead_button_route)
        optimizeProgressBar = v.findViewById(R.id.progress_bar_optimization)

        navigateEndButton = v.findViewById(R.id.button_end_navigation)
        navigateStartButton = v.findViewById(R.id.button_start_navigation)

        // Essentially, we only want to allow navigation once text is entered.
        if (routeWayPointsViewModel.route?.startAddress.isNullOrEmpty()) {
            navigateStartButton?.visibility = View.GONE
        } else {
            navigateStartButton?.visibility = View.VISIBLE
        }

        if (routeWayPointsViewModel.route?.endAddress.isNullOrEmpty()) {
            navigateEndButton?.visibility = View.GONE
        } else {
            navigateEndButton?.visibility = View.VISIBLE
        }

        // The list must be found before loadWayPointData runs, since that call adds items into it;
        // the listener routes drag reorders and deletions back to onOrderChanged and
        // onWayPointDeleted.
        wayPointLayout = v.findViewById(R.id.list_of_route_waypoints)
        wayPointLayout?.setOnOrderChangedListener(this)
        loadWayPointData()

        // Fields and switches are filled before any watcher or listener is attached, so these
        // initial setText and isChecked calls don't clear coordinates, start address lookups or
        // rewrite the route.
        updateFieldsFromRoute()
        addTextWatchers()
        addBooleanUpdaters()
        wireButtonOnClickListeners()

        // Both calls show the current-location buttons and hide their spinners, giving the resting
        // state that the click handlers later switch away from.
        hideEndProgressBar()
        hideStartProgressBar()

        setupDismissKeyboard()

        return v
    }

    fun setListener(listener: OnFragmentInteractionListener) {
        this.listener = listener
    }

    /**
     * Saves on every pause, so edits survive when the user leaves the screen by any path, not only
     * via back or the map action.
     */
    override fun onPause() {
        super.onPause()
        saveRouteInfo()
    }

    /**
     * The fragment can outlive its view on the back stack, so every view field is dropped here;
     * handlers that run afterwards use safe calls and do nothing to the views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        nameView = null
        startView = null
        endView = null
        fastestRouteView = null
        avoidHighwayView = null
        avoidTollsView = null
        avoidFerriesView = null
        currentLocationButtonStart = null
        currentLocationProgressStart = null
        currentLocationButtonEnd = null
        currentLocationProgressEnd = null
        optimizeButton = null
        deleteButton = null
        addLeadButton = null
        optimizeProgressBar = null
        navigateStartButton = null
        navigateEndButton = null
        toolbar = null
        wayPointLayout = null
    }

    /**
     * Pairs with the register call in onCreate, so sync events reach this fragment for its whole
     * lifetime, not only while its view exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.route_info_menu, menu)
    }

    /**
     * Reloads the route from the database when the view model has none or holds another one; for
     * example, with route 7 in the view model and routeId 9, route 9 is loaded. If the DAO finds
     * no row, the view model keeps whatever it had.
     */
    private fun loadWayPointData() {
        if (routeWayPointsViewModel.route == null ||
            routeWayPointsViewModel.route?.id == null ||
            routeWayPointsViewModel.route?.id != routeId
        ) {
            // load returns null when no row has this id, which the next check guards against.
            val route = Application.getDaoSession().routeDao.load(routeId)
            if (route != null) {
                routeWayPointsViewModel.route = route
            }
        }

        // No route or no waypoints yields an empty list
        val list = routeWayPointsViewModel.route?.wayPoints ?: listOf()
        // Sorts by position, so waypoints stored with positions 2, 0, 1 show in the order 0, 1, 2.
        val orderedWayPoints = list.map { wayPointToUiBackingData(it) }.sortedBy { it.position }
        // addAll appends; the list is freshly inflated in onCreateView, so it starts empty here.
        wayPointLayout?.addAll(orderedWayPoints)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.route_action_to_map) {

            // Set before any check, so it stays true even when a dialog stops the move;
            // onBackPress sets it back to false.
            routeOnMapViewModel.toMapPressedLast = true

            // POP THIS FRAGMENT, AND MY ROUTES TOO IF IT IS ON THE STACK
            fun popSelfAndLastFragment() {
                // Pops twice when the My Routes fragment is still on the stack, so the user lands
                // below both screens rather than back on My Routes.
                val topLevel = TopLevelNavFragment.findTopLevelNavFragment(this@RouteInfoFragment)
                if (topLevel.findFragmentByTag(myRouteTag) != null) {
                    topLevel.popFragment()
                    topLevel.popFragment()
                } else {
                    topLevel.popFragment()
                }
            }

            // IF THERE IS NO POLYLINE, THE ROUTE WAS NOT ROUTED
            if (routeWayPointsViewModel.route?.polylineOverview.isNullOrEmpty()) {
                showMessageDialog(R.string.no_route_info)
                // Returns the superclass result rather than true after showing the dialog.
                return super.onOptionsItemSelected(item)
            }

            // GOTTA KNOW IF THE OPTIMIZED ROUTE IN PLACE IS OLD
            if (!routeWayPointsViewModel.doesCurrentRouteMatchLastRoutedRoute()) {
                showMessageDialog(R.string.changed_route_info)
                return super.onOptionsItemSelected(item)
            }

            when {
                // ROUTE IS NOT VALID WITHOUT THESE VALUES IN VIEW
                !uiDataIsValid() -> handleMissingUiData()

                // ROUTE ISN'T VALID UNLESS THESE VALUES EXIST
                !hasStartEndPosition() -> {
                    // The route is saved synchronously before telling the user that it has no
                    // routing data.
                    routeWayPointsViewModel.route?.updateDeepSync()
                    showMessageDialog(R.string.no_route_info)
                }

                // IT'S SAFE TO GO TO THE MAP NOW
                else -> {
                    // The map model gets the route first, then the route is saved, then the
                    // screens are popped, so the map finds the current route in place.
                    routeOnMapViewModel.route = routeWayPointsViewModel.route
                    saveRouteInfo()
                    popSelfAndLastFragment() // GOES FROM HERE to new map
                }
            }

            // Reports the item as handled after any branch of the when, including the ones that
            // only show a dialog.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * With no route, the name and addresses become empty, fastest route defaults on and all three
     * avoid switches off, the same defaults the optimize request uses.
     */
    private fun updateFieldsFromRoute() {
        val route = routeWayPointsViewModel.route
        nameView?.setText(route?.name ?: "")
        startView?.setText(route?.startAddress ?: "")
        endView?.setText(route?.endAddress ?: "")
        fastestRouteView?.isChecked = route?.fastestRoute ?: true
        avoidHighwayView?.isChecked = route?.avoidHighways ?: false
        avoidTollsView?.isChecked = route?.avoidTolls ?: false
        avoidFerriesView?.isChecked = route?.avoidFerries ?: false
    }

    private fun addTextWatchers() {
        // name
        nameView?.addTextChangedListener(object : SimpleTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The route name and the toolbar title follow every keystroke; the title is
                // restored from the route in updateTitleIfChanged if they drift apart.
                routeWayPointsViewModel.route?.modifyName(s.toString())
                toolbar?.title = s.toString()
            }
        })

        // start address
        autoCompleteSetUp(startView)
        startView?.addTextChangedListener(object : SimpleTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only when modifyStartAddress returns true are the start coordinates cleared and
                // a lookup made; cleared coordinates make the optimize click send the address text
                // instead of a point, and hasStartEndPosition fails until a routing response fills
                // them again.
                if (routeWayPointsViewModel.route?.modifyStartAddress(s.toString()) == true) {
                    // Pending reset
                    routeWayPointsViewModel.route?.modifyStartLatitude(null)
                    routeWayPointsViewModel.route?.modifyStartLongitude(null)

                    // Service call
                    addressService.requestAddressMatch(
                        routeWayPointsViewModel.route?.startAddress ?: "",
                        updateAndShowSuggestions
                    )
                }

                // Essentially, we only want to allow navigation once text is entered.
                if (s.isNotEmpty()) {
                    navigateStartButton?.visibility = View.VISIBLE
                } else {
                    navigateStartButton?.visibility = View.GONE
                }
            }
        })

        // end address
        autoCompleteSetUp(endView)
        // Mirrors the start-field watcher for the end address, end coordinates and end navigation
        // button.
        endView?.addTextChangedListener(object : SimpleTextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (routeWayPointsViewModel.route?.modifyEndAddress(s.toString()) == true) {
                    routeWayPointsViewModel.route?.modifyEndLatitude(null)
                    routeWayPointsViewModel.route?.modifyEndLongitude(null)
                    addressService.requestAddressMatch(
                        routeWayPointsViewModel.route?.endAddress ?: "",
                        updateAndShowSuggestions
                    )
                }

                // Essentially, we only want to allow navigation once text is entered.
                if (s.isNotEmpty()) {
                    navigateEndButton?.visibility = View.VISIBLE
                } else {
                    navigateEndButton?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Uses postValue rather than setValue, so the address service may call this from any thread.
     */
    val updateAndShowSuggestions: (List<String>) -> Unit = {
        routeWayPointsViewModel.addressSuggestionList.postValue(it)
    }

    /**
     * Each switch writes to the route immediately; these values are later passed to the directions
     * request as its four routing options.
     */
    private fun addBooleanUpdaters() {
        fastestRouteView?.setOnCheckedChangeListener { _, isChecked ->
            routeWayPointsViewModel.route?.modifyFastestRoute(isChecked)
        }
        avoidHighwayView?.setOnCheckedChangeListener { _, isChecked ->
            routeWayPointsViewModel.route?.modifyAvoidHighways(isChecked)
        }
        avoidTollsView?.setOnCheckedChangeListener { _, isChecked ->
            routeWayPointsViewModel.route?.modifyAvoidTolls(isChecked)
        }
        avoidFerriesView?.setOnCheckedChangeListener { _, isChecked ->
            routeWayPointsViewModel.route?.modifyAvoidFerries(isChecked)
        }
    }

    /**
     * Logged once per successful routing, with the stop count, total distance and total travel
     * time computed in handleResponse.
     */
    private fun trackRouteItSuccess(values: Map<String, Any>) {
        logEvent("routing_routed", values)
    }

    /****************************************************************************************
     * ONCLICKLISTENERS PROCEED
     ***************************************************************************************/
    private fun wireButtonOnClickListeners() {

        /****************************************************************************
         * Use Current Location Icon
         ***************************************************************************/
        currentLocationButtonStart?.setOnClickListener {
            // The spinner stays until the listener's onFinishDo runs, on both success and failure.
            showStartProgressBar()
            // The first lambda hides the spinner, the second stores the found address and
            // coordinates; LocationListener calls them in save-then-hide order.
            locationManager.addLocationAddressListener(
                LocationListener(
                    { hideStartProgressBar() },
                    { address, lat, lng -> saveAddressInfoToUiAndRouteForStart(address, lat, lng) })
            )
        }
        currentLocationButtonEnd?.setOnClickListener {
            showEndProgressBar()
            locationManager.addLocationAddressListener(
                LocationListener(
                    { hideEndProgressBar() },
                    { address, lat, lng -> saveAddressInfoToUiAndRouteForEnd(address, lat, lng) })
            )
        }

        // The button is visible only while the start field has text; a null navigation intent
        // throws IllegalStateException, and when checkIntent reports that no app can take the
        // intent, the maps app's store page is opened.
        navigateStartButton?.setOnClickListener {
            val address: String = routeWayPointsViewModel.route?.startAddress ?: ""
            val intent = IntentUtils.navigationIntent(TextUtilities.plusSpacedString(address))
            if (null == intent) {
                throw IllegalStateException("Starting point has no address to navigate to. ")
            } else if (IntentUtils.checkIntent(intent, view, R.string.error_nav_maps, R.string.install, null)) {
                startActivity(intent)
            } else {
                // OTHERWISE SEND THEM TO THE GOOGLE MAPS PAGE IN THE PLAY STORE
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.apps.maps")
                    )
                )
            }
        }

        // Same flow as the start button, using the route's end address.
        navigateEndButton?.setOnClickListener {
            val address: String = routeWayPointsViewModel.route?.endAddress ?: ""
            val intent = IntentUtils.navigationIntent(TextUtilities.plusSpacedString(address))
            if (null == intent) {
                throw IllegalStateException("Starting point has no address to navigate to. ")
            } else if (IntentUtils.checkIntent(intent, view, R.string.error_nav_maps, R.string.install, null)) {
                startActivity(intent)
            } else {
                // OTHERWISE SEND THEM TO THE GOOGLE MAPS PAGE IN THE PLAY STORE
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.apps.maps")
                    )
                )
            }
        }

        // Checks run in order: network, start address, end address, name; the first failure marks
        // its field with an error, shows a toast and stops the click.
        optimizeButton?.setOnClickListener {
            if (!isNetworkAvailable()) {
                Toast.makeText(
                    context,
                    R.string.routing_needs_cloud_computing_error,
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }
            // Validation reads the route fields, which the text watchers keep in step with the
            // views.
            val route = routeWayPointsViewModel.route
            if (route?.startAddress.isNullOrEmpty()) {
                startView?.error = resources.getText(R.string.route_start_address_missing)
                Toast.makeText(
                    context,
                    resources.getText(R.string.route_start_address_missing),
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }
            if (route?.endAddress.isNullOrEmpty()) {
                endView?.error = resources.getText(R.string.route_end_address_missing)
                Toast.makeText(
                    context,
                    resources.getText(R.string.route_end_address_missing),
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }
            if (route?.name.isNullOrEmpty()) {
                nameView?.error = resources.getText(R.string.route_name_missing)
                Toast.makeText(
                    context,
                    resources.getText(R.string.route_name_missing),
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }

            // PREP FOR THE GOOGLE API CALL //////////////////////////////////////////////////
            showOptimizeProgressBar()

            routeWayPointsViewModel.setRouteVersionHistory() // RESET ON GOOGLE CALL
            var endPoint: LatLng? = null
            // A coordinate that is null or exactly 0.0 leaves the point null, so the request falls
            // back on the address text; for example latitude 0.0 with longitude 12.5 sends no end
            // point.
            route?.endLatitude?.let { lat ->
                route.endLongitude?.let { long ->
                    // Only use coordinates that are set and non-zero
                    if ((lat != 0.0) && (long != 0.0)) {
                        endPoint = LatLng(lat, long)
                    }
                }
            }

            var startPoint: LatLng? = null
            route?.startLatitude?.let { lat ->
                route.startLongitude?.let { long ->
                    // Only use coordinates that are set and non-zero
                    if ((lat != 0.0) && (long != 0.0)) {
                        startPoint = LatLng(lat, long)
                    }
                }
            }

            // The same sorted list is used to build the waypoint coordinates and is passed to
            // handleResponse, so index i of the returned waypoint_order refers to wps[i].
            route?.resetWayPoints()
            val wps = route?.wayPoints?.sortedBy { it.position } ?: listOf()
            // The catch covers only exceptions thrown while the request is being made; failures
            // reported by the service arrive through the error callback instead.
            try {
                directionsProxy.requestDirections(
                    endPoint,
                    route?.endAddress,
                    startPoint,
                    route?.startAddress,
                    route?.fastestRoute ?: true,
                    route?.avoidFerries ?: false,
                    route?.avoidHighways ?: false,
                    route?.avoidTolls ?: false,
                    { responseJson: JSONObject ->
                        handleResponse(wps, responseJson)
                        // Runs after handleResponse has stored the result, so the success
                        // animation follows the list update.
                        hideOptimizeProgressBar()
                    },
                    { errorTxt: String ->
                        handleResponseError(errorTxt)
                        hideOptimizeProgressBar()
                    },
                    wps.map { wp -> LatLng(wp.latitude, wp.longitude) }
                )
            } catch (ex: Exception) {
                // Wrapped in a RuntimeException so the log carries a message naming the call that
                // failed.
                Log.exception(RuntimeException("requestDirections API call failed", ex))
                showMessageDialog(R.string.use_the_force)
                hideOptimizeProgressBar()
            }
            // Runs as soon as the request is sent, not when it answers; the current edits are
            // saved now and the routing result is saved later inside handleResponse.
            updateTitleIfChanged()
            saveRouteInfo()
        }

        // Clears the map screen's route only when it is this same route, so a different route
        // already on the map is kept.
        deleteButton?.setOnClickListener {
            if (routeOnMapViewModel.route == routeWayPointsViewModel.route) {
                routeOnMapViewModel.route = null
            }
            // Records the route's routeId (not its local id) so the sync service can handle the
            // deletion; the delete itself runs asynchronously before the screen pops.
            RouteSyncService.deletedRouteIdTracker.addId(routeWayPointsViewModel.route?.routeId)
            routeWayPointsViewModel.route?.deleteDeepAsync()
            routeWayPointsViewModel.resetRouteInfo()
            TopLevelNavFragment.findTopLevelNavFragment(this)
                .popFragment()
        }

        // pushFragment returns the tag under which the new fragment was pushed, and the fragment
        // is given that tag so it can find itself in the navigation later.
        addLeadButton?.setOnClickListener {
            val frag = RouteAddLeadFilterFragment.newInstance()
            val tag = TopLevelNavFragment.findTopLevelNavFragment(this)
                .pushFragment(frag)
            frag.setNavTag(tag)
        }
    }

    /**
     * A threshold of 5 means the dropdown opens only after five typed characters; picking a row
     * sets the field text, which fires that field's watcher and a new address lookup.
     */
    private fun autoCompleteSetUp(editText: AutoCompleteTextView?) {
        editText?.run {
            threshold = 5
            filters
            setAdapter(autoCompleteAddressAdapter)
            onItemClickListener =
                AdapterView.OnItemClickListener { _, view, _, _ ->
                    if (view is TextView) {
                        setText(view.text)
                    }
                }
        }
    }

    /**
     * Inner so it can reach locationManager; every instance unregisters itself on its first
     * callback, so each button press gets one answer.
     */
    inner class LocationListener(
        val onFinishDo: () -> Unit,
        val saveInfo: (address: String, lat: Double, lng: Double) -> Unit
    ) :
        LocationManager.OnLocationAddressUpdatedListener {

        override fun currentAddressFound(address: Address) {
            locationManager.removeLocationAddressListener(this)
            // Builds "number street, city state postal" from the Address parts; Kotlin's + writes
            // a null part as the text null.
            val addr =
                address.subThoroughfare + " " + address.thoroughfare + ", " + address.locality + " " + address.adminArea + " " + address.postalCode
            val lat = address.latitude
            val lng = address.longitude
            saveInfo(addr, lat, lng)
            // Called after saveInfo, so the spinner disappears only once the field holds the new
            // address.
            onFinishDo()
        }

        /**
         * On failure only the spinner is hidden; the field and route keep their previous values.
         */
        override fun failedToGetLocation() {
            locationManager.removeLocationAddressListener(this)
            onFinishDo()
        }
    }

    /**
     * The route is updated before setText, so the end watcher fired by setText compares the text
     * against the address already stored.
     */
    private fun saveAddressInfoToUiAndRouteForEnd(address: String, lat: Double, lng: Double) {
        routeWayPointsViewModel.route?.modifyEndAddress(address)
        routeWayPointsViewModel.route?.modifyEndLatitude(lat)
        routeWayPointsViewModel.route?.modifyEndLongitude(lng)
        endView?.setText(address)

        navigateEndButton?.visibility = View.VISIBLE
        endView?.error = null
    }

    /**
     * Same as the end version, for the start fields and button.
     */
    private fun saveAddressInfoToUiAndRouteForStart(
        address: String,
        lat: Double,
        lng: Double
    ) {
        routeWayPointsViewModel.route?.modifyStartAddress(address)
        routeWayPointsViewModel.route?.modifyStartLatitude(lat)
        routeWayPointsViewModel.route?.modifyStartLongitude(lng)
        startView?.setText(address)

        navigateStartButton?.visibility = View.VISIBLE
        startView?.error = null
    }

    /**
     * Returns false when the fragment is detached and has no context.
     */
    private fun isNetworkAvailable(): Boolean {
        return context?.isConnected() ?: false
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so the row does not shift
     * while the spinner shows.
     */
    private fun showEndProgressBar() {
        currentLocationProgressEnd?.visibility = View.VISIBLE
        currentLocationButtonEnd?.visibility = View.INVISIBLE
    }

    private fun hideEndProgressBar() {
        currentLocationProgressEnd?.visibility = View.INVISIBLE
        currentLocationButtonEnd?.visibility = View.VISIBLE
    }

    private fun showStartProgressBar() {
        currentLocationProgressStart?.visibility = View.VISIBLE
        currentLocationButtonStart?.visibility = View.INVISIBLE
    }

    private fun hideStartProgressBar() {
        currentLocationProgressStart?.visibility = View.INVISIBLE
        currentLocationButtonStart?.visibility = View.VISIBLE
    }

    private fun setupDismissKeyboard() {
        // Hides the soft keyboard once a field loses focus
        val closeKeyBoard = { v: View, hasFocus: Boolean ->
            if (!hasFocus) {
                // Hiding by the losing view's window token closes the keyboard that field opened.
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
        // All three text fields share the same focus handler, so moving focus out of any of them
        // closes the keyboard.
        nameView?.onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                closeKeyBoard(
                    v,
                    hasFocus
                )
            }
        startView?.onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                closeKeyBoard(
                    v,
                    hasFocus
                )
            }
        endView?.onFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                closeKeyBoard(
                    v,
                    hasFocus
                )
            }
    }

    private fun showOptimizeProgressBar() {
        optimizeProgressBar?.visibility = View.VISIBLE
        optimizeButton?.visibility = View.INVISIBLE

        // SETUP PROGRESS BAR OVER VIEW
        val location = intArrayOf(0, 0)
        optimizeProgressBar?.getLocationOnScreen(location)

        // A new overlay is built for each request, and closeOnTouch(false) stops the user from
        // dismissing it while the directions call is in progress.
        fancyDisplayView = FancyShowCaseView.Builder(requireActivity())
            .backgroundColor(Color.WHITE)
            .customView(R.layout.route_loading_layout, null)
            .disableFocusAnimation()
            .closeOnTouch(false)
            .build()
        fancyDisplayView.show()
    }

    /**
     * Precondition: showOptimizeProgressBar must have run first, since fancyDisplayView is
     * lateinit and throws if never set. The block swaps the spinner for a check mark, waits, then
     * hides the overlay and restores the optimize button.
     */
    internal fun hideOptimizeProgressBar() {
        launch {
            val progressBar =
                fancyDisplayView.findViewById<ProgressBar>(R.id.progress_bar_optimize_loading)
            val successChecked =
                fancyDisplayView.findViewById<ImageView>(R.id.success_check)
            val textView =
                fancyDisplayView.findViewById<TextView>(R.id.route_loading_text)
            successChecked.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            textView.setText(R.string.success)

            // delay suspends without blocking the main thread, keeping the check mark visible for
            // 600 ms.
            delay(600)
            fancyDisplayView.hide()
            optimizeProgressBar?.visibility = View.INVISIBLE
            optimizeButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Converts a JSON array of integers, for example [2, 0, 1], into a List<Int>; an empty array
     * gives an empty list, and a non-integer entry throws JSONException, which handleResponse
     * catches.
     */
    private fun jsonToArray(jsonArray: JSONArray): List<Int> {
        if (jsonArray.length() > 0) {
            val jArray = ArrayList<Int>()
            for (i in 0 until jsonArray.length()) {
                jArray.add(jsonArray.getInt(i))
            }
            return jArray
        }
        return listOf()
    }

    /**
     * Maps the directions status codes to messages; any other text, including an unknown code,
     * falls back to use_the_force.
     */
    internal fun handleResponseError(errorTxt: String) {
        val messageId = when (errorTxt) {
            "MAX_ROUTE_LENGTH_EXCEEDED" -> R.string.a_bit_too_much
            "NOT_FOUND" -> R.string.somethings_not_right
            "ZERO_RESULTS" -> R.string.no_way_no_how
            else -> R.string.use_the_force
        }
        showMessageDialog(messageId)
        Log.v(
            "RouteInfoFragment",
            "The google call returned successfully but with errors: $errorTxt"
        )
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoutesChangedEvent(event: SyncEvents.RoutesChangedEvent) {
        val currentRoute = routeWayPointsViewModel.route
        if (currentRoute == null) {
            return
        }
        // contains uses Route equality, so only events that include the shown route refresh the
        // screen.
        if (event.updatedRoutes.contains(currentRoute)) {
            routeWayPointsViewModel.route = currentRoute
            toolbar?.title = currentRoute.name
            // These setText and setChecked calls fire the watchers and listeners added earlier,
            // just as user edits would.
            nameView?.setText(currentRoute.name)
            startView?.setText(currentRoute.startAddress)
            endView?.setText(currentRoute.endAddress)
            // The list is cleared and refilled in the order wayPoints holds them.
            wayPointLayout?.clear()
            wayPointLayout?.addAll(wayPointToUiBackingDataList(routeWayPointsViewModel.route))
            fastestRouteView?.setChecked(currentRoute.fastestRoute)
            avoidHighwayView?.setChecked(currentRoute.avoidHighways)
            avoidTollsView?.setChecked(currentRoute.avoidTolls)
            avoidFerriesView?.setChecked(currentRoute.avoidFerries)
            Toast.makeText(context, "Route info has been updated.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Expects the directions response shape: a routes array whose first entry carries
     * waypoint_order and a legs array, each leg with steps, start and end locations, a duration
     * and a distance.
     */
    internal fun handleResponse(
        orderedWaypoints: List<WayPoint>,
        responseJson: JSONObject
    ) {
        val route = routeWayPointsViewModel.route
        /**** REORDER THE WAYPOINTS SORTED BY INDEX ACCORDING TO THEIR OPTIMIZED ROUTE ****/
        try {
            route?.let {
                // waypoint_order gives the visiting order as indexes into the request's waypoints;
                // for example [2, 0, 1] means the third waypoint first, then the first, then the
                // second.
                val jArray = responseJson.getJSONArray("routes").getJSONObject(0).getJSONArray("waypoint_order")
                val indexList = jsonToArray(jArray)
                route.reSortWayPoints(orderedWaypoints, indexList)
            }
            wayPointLayout?.clear()
            wayPointLayout?.addAll(wayPointToUiBackingDataList(route))
        } catch (ex: JSONException) {
            // IGNORED; THE REST OF THE RESPONSE IS STILL STORED
        }

        /**** STORE THE POLYLINE OVERVIEW PLUS THE DISTANCE/TIME ****/
        val jsonRoutes = responseJson.getJSONArray("routes")
        val jsonLegsArray = jsonRoutes.getJSONObject(0).getJSONArray("legs")
        val legLength = jsonLegsArray.length()
        val firstLeg = jsonLegsArray.getJSONObject(0)
        // For a single leg, the first and last legs are the same object; an empty legs array makes
        // getJSONObject(0) throw.
        val lastLeg = jsonLegsArray.getJSONObject(legLength - 1)
        val polylines = ArrayList<String>()
        // Collects every step polyline of every leg in travel order, so the merged line follows
        // the whole route.
        for (i in 0 until jsonLegsArray.length()) {
            val jsonStepsArray = jsonLegsArray.getJSONObject(i).getJSONArray("steps")
            for (j in 0 until jsonStepsArray.length()) {
                polylines.add(
                    jsonStepsArray.getJSONObject(j).getJSONObject("polyline")
                        .getString("points")
                )
            }
        }

        // THIS IS THE TECHNIQUE FOR COMBINING THE POLYLINES (decode entire ArrayList then encode at very end)
        val decoded = ArrayList<LatLng>()
        // Encoded polylines store each point as an offset from the previous one, so the strings
        // cannot just be joined; every point is decoded and the full list is encoded once.
        for (polyline in polylines) {
            decoded.addAll(PolyUtil.decode(polyline))
        }
        val overviewPolyline = PolyUtil.encode(decoded)
        // The resolved coordinates replace the ones cleared by the address watchers, so
        // hasStartEndPosition passes after a successful routing.
        route?.modifyStartLatitude(firstLeg.getJSONObject("start_location").getDouble("lat"))
        route?.modifyStartLongitude(firstLeg.getJSONObject("start_location").getDouble("lng"))
        route?.modifyEndLatitude(lastLeg.getJSONObject("end_location").getDouble("lat"))
        route?.modifyEndLongitude(lastLeg.getJSONObject("end_location").getDouble("lng"))
        route?.modifyPolylineOverview(overviewPolyline)
        // Sums each leg's duration in seconds and distance in metres; for example legs of 300 s
        // and 420 s give a travelTime of 720.
        var travelTime = 0
        var distance = 0
        for (i in 0 until jsonLegsArray.length()) {
            travelTime += jsonLegsArray.getJSONObject(i).getJSONObject("duration")
                .getInt("value")
            distance += jsonLegsArray.getJSONObject(i).getJSONObject("distance")
                .getInt("value")
        }
        // The modify calls above are safe calls and do nothing without a route; the stats, save
        // and sync need it.
        if (null == route) {
            return
        }
        route.modifyDistance(distance)
        route.modifyTravelTime(travelTime)
        trackRouteItSuccess(
            mapOf(
                "lead_count" to route.stopsCount(),
                "distance" to distance,
                "travel_time" to travelTime
            )
        )
        // Saves the whole route synchronously before asking the sync service to push it.
        route.updateDeepSync()
        RouteSyncService.requestSync()
    }

    /**
     * Returns an empty list when there is no route or no waypoint list.
     */
    private fun wayPointToUiBackingDataList(route: Route?): List<WayPointBacking> {
        return route?.wayPoints?.map { wayPointToUiBackingData(it) } ?: listOf()
    }

    /**
     * Fallbacks: a missing name shows the missing-lead text, a missing address uses the lead's
     * one-line address or an empty string, and a missing icon uses the warning drawable; a
     * waypoint without an id throws at the id!! below.
     */
    private fun wayPointToUiBackingData(wayPoint: WayPoint): WayPointBacking {
        val lead = wayPoint.wayPointLead
        // Null when the waypoint has no lead or the lead has no address.
        val google = lead?.address?.turnByTurnNavigationIntent()
        return WayPointBacking(
            wayPoint.name
                ?: resources.getString(R.string.waypoint_missing_lead),
            wayPoint.address
                ?: lead?.address?.singleLineAddressWithoutStateOrPostalCode() ?: "",
            lead?.iconDrawable ?: ContextCompat.getDrawable(
                requireContext(),
                R.drawable.no_lead_warning
            )!!,
            wayPoint.position,
            wayPoint.latitude,
            wayPoint.longitude,
            google,
            wayPoint.id!!
        )
    }

    /**
     * Sets the title only when it differs from the route name.
     */
    private fun updateTitleIfChanged() {
        if (routeWayPointsViewModel.route?.name == toolbar?.title) {
            return
        }
        toolbar?.title = routeWayPointsViewModel.route?.name
    }

    /**
     * Each time the toolbar becomes active, the main activity's back event is routed to
     * onBackPress.
     */
    override fun setToolbarActive() {
        super.setToolbarActive()
        val activity = this.lifecycleActivity
        if (activity is MainActivity) {
            activity.setUpEventListener { onBackPress() }
        }
    }

    /**
     * Clears the map flag, saves and pops this screen; returning true marks the back press as
     * consumed.
     */
    override fun onBackPress(): Boolean {
        routeOnMapViewModel.toMapPressedLast = false
        saveRouteInfo()
        TopLevelNavFragment.findTopLevelNavFragment(this@RouteInfoFragment)
            .popFragment()
        return true
    }

    /**
     * Shows the message with a single OK button that runs onOk.
     */
    private fun showDeleteWarningDialog(message: String, onOk: () -> Unit) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(message)
        builder.setPositiveButton(R.string.ok) { _, _ -> onOk() }
        builder.show()
    }

    /**
     * Gives the two unused TextWatcher methods empty bodies, so each anonymous watcher overrides
     * only onTextChanged.
     */
    private interface SimpleTextWatcher : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) { }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Does nothing when the fragment is detached, because the builder is created only from a
     * non-null context.
     */
    internal fun showMessageDialog(stringId: Int) {
        context?.let { AlertDialog.Builder(it) }?.run {
            setMessage(stringId)
            setPositiveButton(R.string.ok) { _, _ -> }
            show()
        }
    }

    /**
     * True only when all four coordinates are non-null; a coordinate of 0.0 still passes.
     */
    private fun hasStartEndPosition(): Boolean {
        val route = routeWayPointsViewModel.route
        return route?.startLatitude != null &&
                route.startLongitude != null &&
                route.endLatitude != null &&
                route.endLongitude != null
    }

    /**
     * A missing view counts as empty, so this returns false once the view is destroyed.
     */
    private fun uiDataIsValid(): Boolean {
        if (nameView?.text.isNullOrEmpty()) {
            return false
        }
        if (startView?.text.isNullOrEmpty()) {
            return false
        }
        return !endView?.text.isNullOrEmpty()
    }

    /**
     * Builds part1, then one line per empty field, then part2; for example with only the start
     * field empty the message is part1, the start-address line, then part2.
     */
    private fun handleMissingUiData() {
        val builder = StringBuilder(resources.getString(R.string.route_missing_ui_data_part1))
        builder.append("\n")
        if (nameView?.text.isNullOrEmpty()) {
            builder.append(resources.getString(R.string.route_missing_name_ui))
            builder.append("\n")
        }
        if (startView?.text.isNullOrEmpty()) {
            builder.append(
                resources.getString(R.string.route_missing_start_address_ui)
            )
            builder.append("\n")
        }
        if (endView?.text.isNullOrEmpty()) {
            builder.append(resources.getString(R.string.route_missing_end_address_ui))
            builder.append("\n")
        }
        builder.append(resources.getString(R.string.route_missing_ui_data_part2))
        showDeleteWarningDialog(builder.toString()) { }
    }

    /**
     * The callable returns Unit when there is no route because RxJava 3 fails a Single whose
     * callable returns null; an empty name is replaced with the default name before saving, and
     * errors go to the empty handler and are dropped.
     */
    private fun saveRouteInfo() {
        Single.fromCallable {
            if (routeWayPointsViewModel.route?.name.isNullOrEmpty()) {
                routeWayPointsViewModel.route?.modifyName(routeWayPointsViewModel.route?.makeDefaultRouteName())
            }
            routeWayPointsViewModel.route?.updateDeepSync() ?: Unit
        }.subscribeOn(Schedulers.io()).subscribe({
            // Let the sync engine know that the route changed.
            RouteSyncService.requestSync()
        }, { })
    }

    /**
     * Callback interface registered through setListener.
     */
    interface OnFragmentInteractionListener {
        fun dismissFragment()
    }

    companion object {
        /**
         * Argument keys: ARG_PARAM1 holds the My Routes tag, ARG_PARAM2 the route id.
         */
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"

        @JvmStatic
        fun newInstance(myRoutesTag: String, routeId: Long): RouteInfoFragment {
            val fragment = RouteInfoFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, myRoutesTag)
            args.putLong(ARG_PARAM2, routeId)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(routeId: Long): RouteInfoFragment {
            val fragment = RouteInfoFragment()
            val args = Bundle()
            args.putLong(ARG_PARAM2, routeId)
            fragment.arguments = args
            return fragment
        }
    }

    /*************************************************************
     * WAYPOINT REORDERING
     *************************************************************/

    /**
     * Changes order of waypoints in database of current route
     * @param updatedWayPointData: A WayPointBacking list from page reordered by user; This maps the waypoint id to an entire waypointbacking object
     */
    override fun onOrderChanged(updatedWayPointData: Map<Long, WayPointBacking>) {
        routeWayPointsViewModel.updateWayPointData(updatedWayPointData)
    }

    /**
     * Deletes waypoint of current route
     * @param id: The id of the waypoint to be deleted
     */
    override fun onWayPointDeleted(id: Long, updateUi: () -> Unit) {
        routeWayPointsViewModel.deleteWayPoint(id, updateUi)
    }

}
