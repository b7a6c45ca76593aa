/*
 * Lists the current user's leads that match RouteFilterViewModel's filters and have coordinates,
 * lets the user select them, and adds the selected ones to the route held by
 * RouteWayPointsViewModel. The query runs in a coroutine on this fragment's MainScope and fills
 * MyRouteLeadItemRecyclerViewAdapter. The adapter reports each click through the
 * OnListParentInteraction methods, which update the count label, the select-all button and the
 * selected IDs kept in RouteAddLeadViewModel. Sort field, direction, selections and the way point
 * count live in that activity-scoped model, so they survive view recreation until resetDefaults
 * clears them. The add menu item checks the count against WayPoint.MAX_ALLOWED, writes the way
 * points on the IO dispatcher and then pops back.
 */
package com.ralsario.android.sales.universal.saleshub.routing.addlead

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentRouteleaditemListBinding
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.sales.universal.model.LeadAddressDao
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.WayPoint
import com.ralsario.android.sales.universal.model.transients.LoggedInUser
import com.ralsario.android.sales.universal.nav.MainActivity
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.routing.RouteWayPointsViewModel
import com.ralsario.android.sales.universal.saleshub.routing.enums.FilterDateByType
import com.ralsario.android.sales.universal.saleshub.routing.enums.QuickDateOption
import com.ralsario.android.sales.universal.saleshub.routing.enums.SortLeadsBy
import com.ralsario.android.util.LeadQueryUtils
import com.ralsario.android.util.extensions.lifecycleActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.greendao.query.QueryBuilder

/**
 * Argument key for the parent fragment tag
 */
private const val ARG_FRAG_TAG = "parent_fragment_tag"

/**
 * MainScope makes every launch here start on the main thread; onDestroy cancels the scope.
 */
class RouteAddLeadFragment : ScreenToolbarFragment(), TopLevelNavFragment.OnBackPressListener,
    MyRouteLeadItemRecyclerViewAdapter.OnListParentInteraction,
    CoroutineScope by MainScope() {

    private var fragmentRouteLeadBinding : FragmentRouteleaditemListBinding? = null
    /**
     * Assigned in onCreateView; loadData and the menu and button handlers reach the list through
     * it.
     */
    internal var adapter: MyRouteLeadItemRecyclerViewAdapter? = null
    internal val routeWayPointsViewModel: RouteWayPointsViewModel by activityViewModels()
    private val filterViewModel: RouteFilterViewModel by activityViewModels()
    internal val sortViewModel: RouteAddLeadViewModel by activityViewModels()
    /**
     * Read from the arguments set by newInstance; onOptionsItemSelected uses it to decide whether
     * to pop one fragment or two.
     */
    private var parentFragTag: String? = null
    private var addLeadItem: MenuItem? = null
    /**
     * Drives the select/deselect-all button and is kept in step by the adapter callbacks.
     */
    private var allAreSelected: Boolean = false
    private var sortMenu: PopupMenu? = null
    private val binding get() = fragmentRouteLeadBinding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            parentFragTag = it.getString(ARG_PARENT_FRAGMENT_TAG)
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentRouteLeadBinding = FragmentRouteleaditemListBinding.inflate(inflater, container, false)
        // The count starts as IDs selected earlier plus way points already on the route, e.g. 2
        // selected and 3 on the route give 5.
        sortViewModel.updateSelectedCount(routeWayPointsViewModel.count())
        // Set the adapter
        with(binding.routeListOfLeads) {
            layoutManager = LinearLayoutManager(requireContext())
            // Inside with, adapter is the RecyclerView's property; also copies the same instance
            // into this fragment's field.
            adapter = MyRouteLeadItemRecyclerViewAdapter(this@RouteAddLeadFragment).also {
                this@RouteAddLeadFragment.adapter = it
            }
        }
        // Must run after the adapter exists, since the coroutine fills it.
        loadData()
        return fragmentRouteLeadBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding
        binding.toolbar.apply {
            title = resources.getString(R.string.add_leads_title)
        }
        binding.numberLeadsSelectedTextView.text = updateLeadCount()
        binding.sortButton.setOnClickListener { showDateByMenu() }
        // Only descending needs a change here; toggleAscDesc shows arrow_up for descending and
        // arrow_down for ascending.
        if (!sortViewModel.isAscending) {
            binding.ascDescButton.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.arrow_up
                )
            )
        }
        binding.ascDescButton.setOnClickListener {
            toggleAscDesc(it)
        }
        binding.buttonSelectDeselectAll.setOnClickListener {
            // selectAll and deSelectAll do not go through the item click listener, so the count is
            // set here directly: route count alone on deselect, or route count plus listed items
            // on select, e.g. 3 + 10 gives 13.
            if (allAreSelected) {
                allAreSelected = false
                adapter?.deSelectAll()
                binding.buttonSelectDeselectAll.text = context?.getText(R.string.filter_select_all)
                sortViewModel.numCurrentWayPoints = routeWayPointsViewModel.count()
                binding.numberLeadsSelectedTextView.text = updateLeadCount()
            } else {
                allAreSelected = true
                adapter?.selectAll()
                binding.buttonSelectDeselectAll.text = context?.getText(R.string.filter_deselect_all)
                sortViewModel.numCurrentWayPoints =
                    routeWayPointsViewModel.count() + (adapter?.itemCount ?: 0)
                binding.numberLeadsSelectedTextView.text = updateLeadCount()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.route_add_lead_menu, menu)
        addLeadItem = menu.findItem(R.id.route_add_leads_item)
        // The item shows here only if data is already loaded; otherwise loadData makes it visible
        // once the list is filled.
        if ((adapter?.itemCount ?: 0) > 0) addLeadItem?.isVisible = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any query or way point coroutine still running.
        cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sortMenu?.dismiss()
        sortMenu = null
        // After this the binding getter throws, so nothing may touch it until the next
        // onCreateView.
        fragmentRouteLeadBinding = null
    }

    private fun showMessageDialog(string: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.setMessage(string)
        builder.setPositiveButton(R.string.ok) { _, _ -> }
        builder.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.route_add_leads_item) {
            // The over-limit message shows the limit and how many leads to remove, e.g. a count of
            // MAX_ALLOWED + 3 gives i = 3, used both as the plural quantity and as its format
            // argument.
            if (sortViewModel.numCurrentWayPoints > WayPoint.MAX_ALLOWED) {
                val i = sortViewModel.numCurrentWayPoints - WayPoint.MAX_ALLOWED
                showMessageDialog(
                    "${
                        resources.getString(
                            R.string.too_many_leads_1,
                            WayPoint.MAX_ALLOWED
                        )
                    }${
                        resources.getQuantityString(
                            R.plurals.too_many_leads_2,
                            i,
                            i
                        )
                    }"
                )
                return true
            }
            // Runs on the main thread; only the database work and the reset move to the IO
            // dispatcher, and the pops run once it is done.
            launch {
                withContext(Dispatchers.IO) {
                    createWayPoints(adapter?.selectedIds ?: emptyList(), routeWayPointsViewModel)
                    sortViewModel.resetDefaults()
                }
                val nav = TopLevelNavFragment.findTopLevelNavFragment(this@RouteAddLeadFragment)
                // If the fragment with parentFragTag is still on the nav stack, two fragments are
                // popped; otherwise only this one.
                if (nav.findFragmentByTag(parentFragTag) != null) {
                    nav.popFragment(); nav.popFragment()
                } else nav.popFragment()
            }
        }
        return true
    }

    /**
     * Gives the label as "(count/max)".
     */
    private fun updateLeadCount() =
        "(${sortViewModel.numCurrentWayPoints}/${WayPoint.MAX_ALLOWED})"

    /**
     * Loads the leads whose IDs are in the list and adds each one to the route; nothing is added
     * when the route is null. The caller runs it off the main thread.
     */
    internal fun createWayPoints(ids: List<Long>, viewModel: RouteWayPointsViewModel) {
        val list =
            Application.getDaoSession().leadDao.queryBuilder().where(LeadDao.Properties.Id.`in`(ids))
                .build().list()
        viewModel.route?.let { r ->
            list.map { r.addWayPoint(it) }
        }
    }

    /**
     * Routes the toolbar event registered through [MainActivity.setUpEventListener] to [onBackPress].
     */
    override fun setToolbarActive() {
        super.setToolbarActive()
        (lifecycleActivity as? MainActivity)?.setUpEventListener {
            onBackPress()
        }
    }

    /**
     * Handles the hardware back button
     *
     * @return boolean, always true
     */
    override fun onBackPress(): Boolean {
        TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        // Leaving by back clears sort choices, selections and the count, so the next visit starts
        // fresh.
        sortViewModel.resetDefaults()
        return true
    }

    private fun loadData() {
        // No dispatcher is given, so the query runs on the main thread.
        launch {
            val query = queryBuilder().build()
            query.list().let {
                // setData sorts by status first; saved selections are then restored by ID and the
                // saved sort is applied last.
                adapter?.setData(it)
                adapter?.selectStatusById(sortViewModel.selectedStatuses)
                adapter?.sortListBy(sortViewModel.sortBy, sortViewModel.isAscending)
                binding.loadingLeadsProgressBar.visibility = View.GONE
                addLeadItem?.isVisible = true
            }
        }
    }

    private fun queryBuilder(): QueryBuilder<Lead> {
        val quickDateValue = convertQuickDateTypes(filterViewModel.currentQuickDateOption)
        val fromDate = filterViewModel.fromDate
        val toDate = filterViewModel.toDate
        val selectedDate = convertDateByTypes(filterViewModel.filterDateByVal)
        val selectedStatus = filterViewModel.selectedStatusIds
        val ownerCondition = LeadDao.Properties.OwnerId.eq(loggedInUserId)
        val qb = Application.getDaoSession().leadDao.queryBuilder()

        // The join on LeadAddress keeps only leads whose address has both latitude and longitude,
        // so leads without coordinates never appear.
        return LeadQueryUtils.getQueryBuilder(quickDateValue, fromDate, toDate, selectedDate, selectedStatus, ownerCondition, qb).apply {
            join(LeadAddress::class.java, LeadAddressDao.Properties.Id)
                .where(LeadAddressDao.Properties.Latitude.isNotNull)
                .where(LeadAddressDao.Properties.Longitude.isNotNull)
        }
    }

    /**
     * Used to translate [QuickDateOption] into a known String for the query builder.
     */
    private fun convertQuickDateTypes(quickOption: QuickDateOption): String {

        // These strings are the values LeadQueryUtils.getQueryBuilder receives for the quick date
        // option.
        return when (quickOption) {
            QuickDateOption.Today -> "Today"
            QuickDateOption.Yesterday -> "Yesterday"
            QuickDateOption.ThisWeek -> "This Week"
            QuickDateOption.ThisMonth -> "This Month"
            QuickDateOption.ThisYear -> "This Year"
            QuickDateOption.AllTime -> "All Time"
            QuickDateOption.Custom -> "Custom"
        }
    }

    /**
     * Used to translate [FilterDateByType] into a known string for the query builder.
     */
    private fun convertDateByTypes(filterBy: FilterDateByType): String {

        return when (filterBy) {
            FilterDateByType.Created -> "Date Created"
            FilterDateByType.Modified -> "Date Modified"
            FilterDateByType.Appointment -> "Appointment Date"
        }
    }

    private val loggedInUserId: String
        get() = LoggedInUser.getInstance().userId

    /**
     * Called by the adapter, so they know when the partial items are selected.
     */
    override fun partialItemsSelected() {
        // Also stores the adapter's selected IDs so they can be restored after the view is
        // rebuilt.
        allAreSelected = false
        binding.buttonSelectDeselectAll.text = context?.getText(R.string.filter_select_all)
        sortViewModel.selectedStatuses = adapter?.selectedIds ?: emptyList()
    }

    /**
     * Called by the adapter, so they can update the title button text when all items are selected.
     */
    override fun allItemsSelected() {
        allAreSelected = true
        binding.buttonSelectDeselectAll.text = context?.getText(R.string.filter_deselect_all)
        sortViewModel.selectedStatuses = adapter?.selectedIds ?: emptyList()
    }

    /**
     * Called by the adapter to remove/add the number of selected items to the title
     */
    override fun onSingleItemSelected(checked: Boolean) {
        // Each click changes the count by exactly one, in the direction of the new check state.
        if (checked) {
            sortViewModel.numCurrentWayPoints++
        } else {
            sortViewModel.numCurrentWayPoints--
        }
        binding.numberLeadsSelectedTextView.text = updateLeadCount()
        sortViewModel.selectedStatuses = adapter?.selectedIds ?: emptyList()
    }

    private fun toggleAscDesc(view: View?) {
        // Anything but the ImageButton is ignored; otherwise the direction flips, the icon is
        // updated and the list is resorted.
        if (view is ImageButton) {
            if (sortViewModel.isAscending) {
                view.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.arrow_up
                    )
                )
                sortViewModel.isAscending = false
            } else {
                view.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.arrow_down
                    )
                )
                sortViewModel.isAscending = true
            }
            adapter?.sortListBy(sortViewModel.sortBy, sortViewModel.isAscending)
        }
    }

    private fun showDateByMenu() {
        // The popup is built once per view and reused. The initial check mark comes from sortBy only on
        // first build. Later marks come from the clicked item.
        if (sortMenu == null) {
            // Anchored to the direction button, built once per view, and cleared in onDestroyView.
            sortMenu = PopupMenu(
                requireContext(),
                binding.ascDescButton
            ).apply {
                inflate(R.menu.lead_sort_short_option)
                when (sortViewModel.sortBy) {
                    // Assumes lead_sort_short_option lists status, name, city, state and postal
                    // code at positions 0 to 4.
                    SortLeadsBy.Status -> menu?.getItem(0)?.isChecked = true
                    SortLeadsBy.Name -> menu?.getItem(1)?.isChecked = true
                    SortLeadsBy.City -> menu?.getItem(2)?.isChecked = true
                    SortLeadsBy.State -> menu?.getItem(3)?.isChecked = true
                    SortLeadsBy.PostalCode -> menu?.getItem(4)?.isChecked = true
                }
                setOnMenuItemClickListener { item ->
                    item.isChecked = true
                    // A title matching none of the sort strings throws instead of leaving the sort
                    // as it was.
                    val quickOption = when (item.title) {
                        resources.getString(R.string.short_sort_status) -> SortLeadsBy.Status
                        resources.getString(R.string.short_sort_name) -> SortLeadsBy.Name
                        resources.getString(R.string.short_sort_city) -> SortLeadsBy.City
                        resources.getString(R.string.short_sort_state) -> SortLeadsBy.State
                        resources.getString(R.string.short_sort_postal_code) -> SortLeadsBy.PostalCode
                        else -> throw Exception("sortMenu onMenuItemClicListener must implement all possible options. ")
                    }

                    sortViewModel.sortBy = quickOption
                    adapter?.sortListBy(sortViewModel.sortBy, sortViewModel.isAscending)
                    true
                }
            }

        }

        sortMenu?.show()
    }

    companion object {
        private const val ARG_PARENT_FRAGMENT_TAG = "parent_fragment_tag"

        @JvmStatic
        fun newInstance(myFragmentTag: String): RouteAddLeadFragment {
            val fragment = RouteAddLeadFragment()
            val args = Bundle()
            // Stored under the key that onCreate reads into parentFragTag.
            args.putString(ARG_PARENT_FRAGMENT_TAG, myFragmentTag)
            fragment.arguments = args
            return fragment
        }
    }
}
