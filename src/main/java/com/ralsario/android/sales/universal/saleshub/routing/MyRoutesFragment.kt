/*
 * Shows the user's routes in a list backed by an activity-scoped shared view model, and lets the
 * user open, create or delete a route. onCreate subscribes to the shared route list and to the
 * event bus. onCreateView builds the views and starts the first load, and each result then flows
 * back through the observer into the adapter. When opened from the lasso menu, tapping a route
 * adds the lassoed leads to it instead of only opening it. Creating a route is capped at 30, and a
 * confirm dialog offers to delete the oldest route first.
 */
package com.ralsario.android.sales.universal.saleshub.routing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.lasso.LassoActionCompletedListener
import com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel
import com.ralsario.android.sales.universal.saleshub.routing.onmap.RouteOnMapViewModel
import com.ralsario.android.sales.universal.sync.routes.RouteSyncService
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.trackAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A fragment representing a list of Items.
 */
class MyRoutesFragment : ScreenToolbarFragment(), TopLevelNavFragment.OnBackPressListener,
    MyRouteItemRecyclerViewAdapter.OnMyRouteItemInteractionListener,
    RouteInfoFragment.OnFragmentInteractionListener, CoroutineScope by MainScope() {

    private lateinit var progressBar: ProgressBar
    private lateinit var emptyStateTextView: TextView
    private lateinit var emptyStateImageView: ImageView
    private lateinit var recyclerView: RecyclerView
    var dataAdapter: MyRouteItemRecyclerViewAdapter? = null

    private val routeWayPointsViewModel: RouteWayPointsViewModel by activityViewModels()
    private val routeOnMapViewModel: RouteOnMapViewModel by activityViewModels()
    private val mapSharedViewModel: MapSharedViewModel by activityViewModels()

    /**
     * Passed on to every RouteInfoFragment this screen opens; saved under "fragment_tag_key" so it
     * survives recreation.
     */
    private var navTag = ""
    var lassoActionCompletedListener: LassoActionCompletedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            navTag = savedInstanceState.getString("fragment_tag_key", "")
        }

        setHasOptionsMenu(true)
        // Throws if the fragment has no arguments, so instances should come from newInstance. The
        // flag lives in the shared view model, so other screens in the same activity read the same
        // mode.
        mapSharedViewModel.isFromLassoMenu = arguments?.getBoolean(ARG_FROM_LASSO, false)!!
        // Observed with the fragment's own lifecycle, so values arrive only while it is started,
        // after onCreateView has assigned progressBar.
        mapSharedViewModel.routeListObservable.observe(this) {
            setData(it.toMutableList())
            progressBar.visibility = View.GONE
        }
        // Needed for onRoutesChangedEvent; paired with unregister in onDestroy, not onDestroyView,
        // so sync events still trigger reloads while the view is torn down.
        EventBus.getInstance().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_routeitem_list, container, false)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = resources.getString(R.string.routes)
        progressBar = view.findViewById(R.id.my_routes_loading)
        emptyStateImageView = view.findViewById(R.id.empty_image_view)
        emptyStateTextView = view.findViewById(R.id.empty_text_view)
        recyclerView = view.findViewById(R.id.my_routes_list)
        // Starts empty; the route list observer fills it once loadRouteData delivers.
        dataAdapter = MyRouteItemRecyclerViewAdapter(ArrayList(), this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = dataAdapter
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context, DividerItemDecoration.VERTICAL
            )
        )
        // Runs on every view creation, so returning to this screen reloads routes from the shared
        // view model.
        startLoadData()

        val button = view.findViewById<FloatingActionButton>(R.id.new_route_fab)
        // Lasso mode only adds leads to existing routes, so creating a new one is not offered.
        if (mapSharedViewModel.isFromLassoMenu) {
            button.hide()
        } else {
            button.show()
        }
        button.setOnClickListener { handleNewRouteButtonClick() }

        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("fragment_tag_key", navTag)
    }

    override fun onDestroy() {
        EventBus.getInstance().unregister(this)
        // Cancels the MainScope used by onMyRouteItemInteraction, stopping any lead addition still
        // in progress.
        cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, so a caller must set it again after the view is recreated.
        lassoActionCompletedListener = null
    }

    override fun setToolbarActive() {
        super.setToolbarActive()
        (lifecycleActivity as? MainActivity)?.setUpEventListener { onBackPress() }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.my_routes_menu, menu)
    }

    private fun createNewRoute() {
        // Uses the adapter's current count; the new route is only written to the database, not
        // added to the adapter.
        showEmptyState()
        val route = Route()
        trackAction("routing_created")
        // The insert assigns the id that the next line reads with !!.
        Application.daoSession.routeDao.insertInTx(route)
        val fragment = RouteInfoFragment.newInstance(navTag, route.id!!)
        TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(fragment)
    }

    private fun deleteOldestRoute() {
        // removeOldestItem yields the removed route or null; the id is tracked before the deep
        // delete so route sync treats it as deleted.
        dataAdapter?.removeOldestItem()?.let {
            RouteSyncService.deletedRouteIdTracker.addId(it.routeId)
            it.deleteDeepAsync()
        }
    }

    internal fun showEmptyState() {
        // The elvis binds tighter than <, so a null adapter counts as zero items: 0 shows the
        // empty views, 1 or more shows the list.
        if (dataAdapter?.itemCount ?: 0 < 1) {
            emptyStateTextView.visibility = View.VISIBLE
            emptyStateImageView.visibility = View.VISIBLE
            recyclerView.visibility = View.INVISIBLE
        } else {
            emptyStateTextView.visibility = View.INVISIBLE
            emptyStateImageView.visibility = View.INVISIBLE
            recyclerView.visibility = View.VISIBLE
        }
    }

    private fun startLoadData() {
        lifecycleScope.launch {
            mapSharedViewModel.loadRouteData()
        }
    }

    private fun setData(routeList: List<Route>) {
        dataAdapter?.setData(routeList.toMutableList())
        // Visibility is switched only when routes arrive; an empty result leaves the views as they
        // already were.
        if (routeList.isNotEmpty()) {
            showEmptyState()
        }
    }

    fun setNavTag(tag: String) {
        this.navTag = tag
    }

    override fun dismissFragment() {
        TopLevelNavFragment.findTopLevelNavFragment(this).popFragment();
    }

    private fun handleNewRouteButtonClick() {
        dataAdapter?.let { adapter ->
            if (hasMaxNumRoutes(adapter)) {
                // With the cap reached, both actions are handed to the dialog and run only if the
                // user confirms.
                showMaxRouteDialog(::createNewRoute, ::deleteOldestRoute)
            } else {
                createNewRoute()
            }
        }
    }

    private fun hasMaxNumRoutes(adapter: MyRouteItemRecyclerViewAdapter): Boolean {
        // For example, 29 routes lets the FAB create directly, while 30 or more shows the dialog.
        return adapter.itemCount >= 30
    }

    private fun showMaxRouteDialog(create: () -> Unit, delete: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.max_routes_message)
            .setPositiveButton(R.string.continue_text) { _, _ ->
                delete()
                // Delete runs first, so the oldest route leaves the adapter before the new route
                // is created.
                create()
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    // region MyRouteItemRecyclerViewAdapter.OnMyRouteItemInteractionListener

    override fun onMyRouteItemInteraction(item: Route) {
        // Runs on the fragment's MainScope on the main thread, so it can touch views and show
        // toasts.
        launch {
            if (!mapSharedViewModel.isFromLassoMenu) {
                openRouteInfo(item)
                return@launch
            }

            // Reached only in lasso mode; the result lists the leads actually added, and its size
            // goes into the toast.
            val addedLeads = mapSharedViewModel.addLeadsToRoute(item)
            if (addedLeads.isNotEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.successfully_added_leads, addedLeads.size),
                    Toast.LENGTH_LONG
                ).show()

                lassoActionCompletedListener?.onActionCompleted()
                openRouteInfo(item)
                // Cleared only on success, so later taps just open routes. On failure the screen
                // stays in lasso mode and the user can pick another route.
                mapSharedViewModel.isFromLassoMenu = false
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.failed_to_add_leads),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun openRouteInfo(routeItem: Route) {
        // Registering this fragment as listener lets the info screen call back into onRouteDeleted
        // and dismissFragment; the route must already have an id.
        val fragment = RouteInfoFragment.newInstance(navTag, routeItem.id!!).apply { setListener(this@MyRoutesFragment) }
        TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(fragment)
    }
    // endregion MyRouteItemRecyclerViewAdapter.OnMyRouteItemInteractionListener

    override fun onBackPress(): Boolean {
        TopLevelNavFragment.findTopLevelNavFragment(this).popFragment();
        // Always reports the press as handled, so it is not passed further up.
        return true;
    }

    override fun onRouteDeleted(item: Route) {
        showDeleteWarningDialog {
            // Same id tracking as deleteOldestRoute; the shared route state is reset so other
            // screens drop the deleted route.
            RouteSyncService.deletedRouteIdTracker.addId(item.routeId)
            item.deleteDeepAsync()
            routeWayPointsViewModel.resetRouteInfo()
            routeOnMapViewModel.route = null
            dataAdapter?.removeItem(item)
            showEmptyState()
        }
    }

    private fun showDeleteWarningDialog(onOk: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.do_you_want_to_delete_route)
            .setPositiveButton(R.string.delete) { _, _ ->
                onOk()
            }
            .setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * Delivered on the main thread because the reload launches in lifecycleScope and its result
     * updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoutesChangedEvent(event: SyncEvents.RoutesChangedEvent) {
        startLoadData()
    }

    companion object {

        const val ARG_FROM_LASSO = "from_lasso"

        @JvmStatic
        fun newInstance(fromLassoMenu: Boolean = false): MyRoutesFragment {
            val fragment = MyRoutesFragment()
            val args = Bundle()
            args.putBoolean(ARG_FROM_LASSO, fromLassoMenu)
            fragment.arguments = args
            return fragment
        }
    }
}
