/*
 * Hosts the sales hub screen: a toolbar with a tab strip over a view pager showing map, street and
 * leads pages, plus a customers page whenever the customer locator is not off. The view is built
 * in onCreateView, which wires the tabs and the lead filter popup and registers for event bus
 * events until onDestroyView. Menu items are set up in onCreateOptionsMenu and re-synced to the
 * selected tab in onPrepareOptionsMenu and on tab changes. Search text, the chosen filter field
 * and a newly built lead are handed to other screens through the activity-scoped view model. Sync
 * events add or remove the customers tab and re-enable the new-lead button.
 */
package com.ralsario.android.sales.universal.saleshub

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import com.google.android.material.tabs.TabLayout
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentToolbarTabPagerSlidingBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment.OnBackPressListener
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment.ToolbarFragment
import com.ralsario.android.sales.universal.saleshub.customer.CustomerListFragment
import com.ralsario.android.sales.universal.saleshub.filter.ParentFilterFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.sales.universal.saleshub.list.ui.LeadListFragment
import com.ralsario.android.sales.universal.saleshub.map.MapContainerFragment
import com.ralsario.android.sales.universal.saleshub.streetview.StreetFragment
import com.ralsario.android.util.KeyboardUtils
import com.ralsario.android.util.Log
import com.ralsario.android.util.resourceName
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import com.ralsario.android.widget.CustomViewPager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.coroutines.CoroutineContext

/**
 * Coroutines launched here run on the main thread under one SupervisorJob, so one failing block
 * does not cancel the others, and the job is cancelled in onDestroy.
 */
class SalesHubFragment : ToolbarFragment(), OnBackPressListener, CoroutineScope {

    /**
     * Set only by onPrepareOptionsMenu, and only when the map search item exists;
     * hideOrShowMenuItems and the tab listener do nothing while it is null.
     */
    private var menu: Menu? = null
    /**
     * While no default lead status is cached, this item shows a spinning progress bar as its
     * action view in place of its icon.
     */
    private var newLeadMenuItem: MenuItem? = null
    private var popupMenu: PopupMenu? = null

    /**
     * Main.immediate runs a launched block at once when already on the main thread. The getter
     * reads job only when called, so declaring job below it is fine.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main.immediate
    private val job = SupervisorJob()

    /**
     * Shared with the rest of the activity; this fragment writes the filter field, the new lead
     * and the search text into it.
     */
    private val sharedViewModel: MainActivityViewModel by activityViewModels()

    /**
     * The page count is fixed once, on first use in setupTabs, from the customer locator status;
     * later changes go through onCustomersChangedEvent. Being lazy, the adapter and its adjusted
     * size outlive view recreation.
     */
    private val salesHubPagerAdapter by lazy {
        val tabCount = if (shouldShowCustomerTab()) {
            NUM_TABS_WITH_CUSTOMERS
        } else {
            NUM_TABS
        }
        SalesHubPagerAdapter(childFragmentManager, tabCount)
    }

    private var searchView: SearchView? = null
    /**
     * Cleared in onDestroyView, so every use goes through a safe call.
     */
    private var salesHubFragmentBinding: FragmentToolbarTabPagerSlidingBinding? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the options menu callbacks below are never called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        salesHubFragmentBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_toolbar_tab_pager_sliding,
            container,
             false
        )

        // Tabs are wired before registering, so a customers event can already find the tab layout.
        // Registration here is paired with the unregister in onDestroyView.
        setupTabs()
        setupPopupView()

        EventBus.getInstance().register(this)
        return salesHubFragmentBinding?.root
    }

    /**
     * Cancelling the job stops pending work such as building a new lead, then the fragment,
     * adapter and last menu are handed to the application's ref watcher.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        Application.getRefWatcher().watch(this)
        Application.getRefWatcher().watch(salesHubPagerAdapter)
        Application.getRefWatcher().watch(menu)
    }

    /**
     * Unregistering first means no event handler runs after the binding, popup and search view are
     * cleared below.
     */
    override fun onDestroyView() {
        EventBus.getInstance().unregister(this)
        Application.getRefWatcher().watch(salesHubFragmentBinding)
        Application.getRefWatcher().watch(popupMenu)
        Application.getRefWatcher().watch(searchView)
        Application.getRefWatcher().watch(view)
        salesHubFragmentBinding = null
        popupMenu = null
        searchView = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.saleshub, menu)
        setupMenu(menu)
    }

    /**
     * Filter and new-lead items are made visible again and the popup text is hidden on every tab.
     * If the map search item is missing, the method returns before storing the menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.action_filter).isVisible = true
        menu.findItem(R.id.action_new_lead).isVisible = true
        hidePopupText(true)
        val mapSearchItem = menu.findItem(R.id.action_map_search)
        if (mapSearchItem == null) {
            return
        } else {
            setsHintAndQueryOnSearch(mapSearchItem)
        }
        this.menu = menu
    }

    /**
     * Each selection is tracked, deselects the draw button and closes the keyboard before
     * dispatch. Search only returns true; its expansion is handled by searchIconExpandedListener.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        trackAction("salesHubFragmentOnOptionsItemSelected", valuesOf("item", resourceName(item.itemId)))
        EventBus.getInstance().post(Events.DeselectDrawButton())
        view?.let { KeyboardUtils.forceCloseKeyboard(it) }

        return when (item.itemId) {
            R.id.action_filter -> {
                showFilter()
                true
            }
            R.id.action_new_lead -> {
                showLeadDetailWithNewLead()
                true
            }
            R.id.action_map_search -> {
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * setupWithViewPager takes the tab titles from the adapter's getPageTitle; the offscreen limit
     * is set after the adapter so it reads the right count.
     */
    private fun setupTabs() {
        val viewPager = salesHubFragmentBinding?.viewPager?.apply {
            adapter = salesHubPagerAdapter
            updateOffScreenLimit()
        }

        salesHubFragmentBinding?.tabs?.run {
            setupWithViewPager(viewPager)
            addOnTabSelectedListener(tabSelectedListener)
        }
    }

    /**
     * The item click listener is set again on each tap of the popup text before showing the menu.
     * The chosen item's title becomes the popup text, and its string resource id goes into
     * filterOption; any unknown id maps to R.string.all.
     */
    private fun setupPopupView() {
        val themeWrapper = ContextThemeWrapper(context, R.style.LeadListPopupMenu)
        salesHubFragmentBinding?.apply {
            popupMenu = PopupMenu(themeWrapper, popupText).apply {
                inflate(R.menu.lead_filter_by)
            }
            popupText.setOnClickListener {
                popupMenu?.setOnMenuItemClickListener { item ->
                    popupText.text = item?.title?.toString()
                    sharedViewModel.filterOption.value = when (item.itemId) {
                        R.id.business_name -> R.string.business_name
                        R.id.city -> R.string.city
                        R.id.first_name -> R.string.first_name
                        R.id.last_name -> R.string.last_name
                        R.id.street -> R.string.street_1
                        else -> R.string.all
                    }
                    popupMenu?.dismiss()
                    true
                }
                popupMenu?.show()
            }
        }
    }

    /**
     * Makes the search view fill the toolbar width, expanded rather than shown as an icon, and
     * bound to the activity's searchable info. The query listener is not set here but in
     * setsHintAndQueryOnSearch.
     */
    private fun setupMenu(menu: Menu): MenuItem {
        val mapSearchItem = menu.findItem(R.id.action_map_search)
        val manager = requireActivity()
            .getSystemService(Context.SEARCH_SERVICE) as SearchManager

        val searchView = mapSearchItem.actionView as SearchView
        searchView.maxWidth = Int.MAX_VALUE
        searchView.setSearchableInfo(manager.getSearchableInfo(requireActivity().componentName))
        searchView.setIconifiedByDefault(false)
        this.searchView = searchView

        mapSearchItem.setOnActionExpandListener(searchIconExpandedListener)

        // Only the leads tab shows the search item; other tabs hide it.
        salesHubFragmentBinding?.tabs?.let { tabLayout ->
            if (tabLayout.selectedTabPosition == FIND_LEADS_TAB_INDEX) {
                mapSearchItem.isVisible = true
                this.searchView?.isSubmitButtonEnabled = false
                this.searchView?.queryHint = getString(R.string.search_leads)
            } else {
                mapSearchItem.isVisible = false
            }
        }

        newLeadMenuItem = menu.findItem(R.id.action_new_lead)
        // The cache is read on the IO dispatcher; the result is used back on the main thread,
        // where the menu item may be changed.
        launch {
            val hasLeadStatuses = withContext(Dispatchers.IO) {
                Application.getGlobalCache().defaultLeadStatus != null
            }
            if ( !hasLeadStatuses ) {
                disableNewLeadButtonActivityWithActivity()
            }
        }
        return mapSearchItem
    }

    /**
     * The spinner gets 16dp-style top and bottom padding from resources so it fits the toolbar
     * height.
     */
    private fun disableNewLeadButtonActivityWithActivity() {
        newLeadMenuItem?.let { leadItem ->
            val progressBar = ProgressBar(context).apply {
                isIndeterminate = true
                resources.getDimensionPixelSize(R.dimen.dimen_padding_16).let { dimen ->
                    setPadding(0,dimen,0,dimen)
                }
            }
            leadItem.actionView = progressBar
        }
    }

    /**
     * Clearing the action view brings back the item's normal icon.
     */
    private fun enableNewLeadButton() {
        newLeadMenuItem?.let { leadItem ->
            leadItem.actionView = null
        }
    }

    /**
     * Attaches the query listener only when the leads tab is selected; on other tabs the search
     * item is just hidden.
     */
    private fun setsHintAndQueryOnSearch(mapSearchItem: MenuItem) {
        when (salesHubFragmentBinding?.tabs?.selectedTabPosition) {
            FIND_LEADS_TAB_INDEX -> {
                mapSearchItem.isVisible = true
                searchView?.queryHint = getString(R.string.search_leads)
                searchView?.isSubmitButtonEnabled = false
                searchView?.setOnQueryTextListener(queryEntryListener)
            }
            else -> {
                mapSearchItem.isVisible = false
            }
        }
    }

    /**
     * Position 0 is FIND_SALES_TAB_INDEX, the map page.
     */
    fun selectMapTab() {
        salesHubFragmentBinding?.tabs?.getTabAt(0)?.select()
    }

    /**
     * Only ever re-enables the button; it never disables it, even when the status is still
     * missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadStatusesChangedEvent(event: SyncEvents.LeadStatusesChangedEvent) {
        if ( Application.getGlobalCache().defaultLeadStatus != null ) {
            enableNewLeadButton()
        }
    }

    /**
     * Outside the leads tab the popup bar is always gone. On the leads tab it shows only when
     * shouldHide is false: expanding search calls hideOrShowMenuItems(false), which shows it,
     * while collapsing passes true and hides it.
     */
    private fun hidePopupText(shouldHide: Boolean) {
        salesHubFragmentBinding?.apply {
            val currentTabPosition = tabs.selectedTabPosition
            if (currentTabPosition != FIND_LEADS_TAB_INDEX) {
                parentToolbar.visibility = View.GONE
            } else {
                parentToolbar.visibility = if (!shouldHide) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Filter and new-lead items are hidden while search is expanded and shown again on collapse;
     * the popup bar follows the opposite way.
     */
    private fun hideOrShowMenuItems(shouldShow: Boolean) {
        val filterItem = menu?.findItem(R.id.action_filter)
        val newLeadItem = menu?.findItem(R.id.action_new_lead)
        filterItem?.isVisible = shouldShow
        newLeadItem?.isVisible = shouldShow
        hidePopupText(shouldShow)
    }

    private fun showFilter() = TopLevelNavFragment.findTopLevelNavFragment(this)
        .pushModalFragment(ParentFilterFragment.newInstance())

    /**
     * With a default lead status, the button shows a spinner while the lead is built on IO, the
     * lead is stored in the shared view model, and the detail screen is pushed. Without a status,
     * pushed stays null and an exception is logged instead.
     */
    private fun showLeadDetailWithNewLead() {
        launch {
            var pushed: Any? = null
            Application.getGlobalCache().defaultLeadStatus?.let { leadStatus ->
                disableNewLeadButtonActivityWithActivity()
                val lead = withContext(Dispatchers.IO) {
                    Lead(Application.getDaoSession(), leadStatus)
                }
                enableNewLeadButton()
                sharedViewModel.lead = lead
                pushed = TopLevelNavFragment
                    .findTopLevelNavFragment(this@SalesHubFragment)
                    .pushFragment(LeadDetailFragment.newInstance())
            }
            if ( pushed == null) {
                Log.exception(IllegalStateException("Shouldn't be able to use + button before we have statuses!"))
            }
        }
    }

    /**
     * Tab strip and adapter shrink together so tab count and page count stay equal.
     */
    private fun decreaseTabsByOne() {
        // Yes this is lint warning, but we must do null checks for binding lifecycle.
        salesHubFragmentBinding?.apply {
            if (tabs.tabCount > 0) {
                tabs.removeTabAt(tabs.tabCount - 1)
                salesHubPagerAdapter.decreaseSizeByOne()
            } else {
                Log.e(TAG, "Cannot decrease tabs by one, because there are 0 tabs.")
            }
        }
    }

    /**
     * The title is stored as the new tab's tag; no text is set on the tab here.
     */
    private fun increaseTabsByOne(title: String) {
        // Yes this is lint warning, but we must do null checks for binding lifecycle.
        salesHubFragmentBinding?.apply {
            tabs.addTab(tabs.newTab().setTag(title))
            salesHubPagerAdapter.increaseSizeByOne()
        }
    }

    /**
     * Hands the back press to the current page when it listens for back presses. instantiateItem
     * on this adapter returns the page already created for that position or creates it.
     */
    override fun onBackPress(): Boolean {
        trackAction("salesHubFragmentOnBackPress")
        val v = view ?: return false

        val viewPager = v.findViewById<CustomViewPager>(R.id.view_pager) ?: return false
        val currentPage = viewPager.currentItem
        val fragment = salesHubPagerAdapter.instantiateItem(viewPager, currentPage)
        return if (fragment is OnBackPressListener) {
            trackAction("salesHubFragmentOnBackPressPropagate")
            fragment.onBackPress()
        } else {
            false
        }
    }

    /**
     * Keeps every other page alive off screen; for example, 4 pages give a limit of 3.
     */
    private fun updateOffScreenLimit() {
        salesHubFragmentBinding?.viewPager?.offscreenPageLimit = salesHubPagerAdapter.count - 1
    }

    /**
     * Submitting only clears focus; every text change, including an empty one, is pushed to
     * searchTextSubject.
     */
    private val queryEntryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String) = true.also {
            searchView?.clearFocus()
        }

        override fun onQueryTextChange(newText: String): Boolean {
            sharedViewModel.searchTextSubject.onNext(newText)
            return true
        }
    }

    /**
     * Each selection hides the popup bar, closes the keyboard and re-applies search visibility for
     * the new tab.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            hidePopupText(true)
            trackAction("salesHubFragmentTabLayoutTabSelected", valuesOf("tab", tab.position))
            view?.let { KeyboardUtils.forceCloseKeyboard(it) }

            menu?.apply {
                findItem(R.id.action_map_search)?.let { setsHintAndQueryOnSearch(it) }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // Leaving the map tab deselects the draw button.
            if (tab.position == FIND_SALES_TAB_INDEX) {
                EventBus.getInstance().post(Events.DeselectDrawButton())
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    private val searchIconExpandedListener = object : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            hideOrShowMenuItems(false)
            return true
        }

        // Invalidating the options menu reruns onPrepareOptionsMenu so item visibility matches the
        // current tab again.
        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            hideOrShowMenuItems(true)
            requireActivity().invalidateOptionsMenu()
            return true
        }
    }

    /**
     * Adds the customers tab only when the count is exactly 3 and removes it only when it is
     * exactly 4, so repeated events change nothing. Example: 3 pages and a locator not off give 4
     * pages and an offscreen limit of 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomersChangedEvent(event: SyncEvents.CustomersChangedEvent) {
        if (shouldShowCustomerTab()) {
            if (salesHubPagerAdapter.count == NUM_TABS) {
                val title = getString(R.string.customers)
                increaseTabsByOne(title)
            }
        } else {
            if (salesHubPagerAdapter.count == NUM_TABS_WITH_CUSTOMERS) {
                decreaseTabsByOne()
            }
        }
        updateOffScreenLimit()
    }

    /**
     * Inner so it can resolve titles with getString. Only the visible page is resumed. mSize moves
     * between 0 and 4, and each change calls notifyDataSetChanged.
     */
    private inner class SalesHubPagerAdapter(fm: FragmentManager, var mSize: Int) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = mSize

        fun decreaseSizeByOne() {
            if (mSize > 0) {
                mSize--
                this.notifyDataSetChanged()
            } else {
                Log.e(TAG, "Cannot decrease size because size is 0.")
            }
        }

        fun increaseSizeByOne() {
            if (mSize < NUM_TABS_WITH_CUSTOMERS) {
                mSize++
                this.notifyDataSetChanged()
            } else {
                Log.e(TAG, "Cannot increase size because size is the maximum ($NUM_TABS_WITH_CUSTOMERS).")
            }
        }

        /**
         * Any position outside 0 to 3 throws.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                FIND_SALES_TAB_INDEX -> MapContainerFragment.newInstance()
                ROUTES_TAB_INDEX -> StreetFragment.newInstance()
                FIND_LEADS_TAB_INDEX -> LeadListFragment.newInstance()
                FIND_CUSTOMERS_TAB_INDEX -> CustomerListFragment.newInstance()
                else -> throw IllegalStateException("SalesHubPagerAdapter index out of bounds.")
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                FIND_SALES_TAB_INDEX -> getString(R.string.map)
                ROUTES_TAB_INDEX -> getString(R.string.street)
                FIND_LEADS_TAB_INDEX -> getString(R.string.leads)
                FIND_CUSTOMERS_TAB_INDEX -> getString(R.string.customers)
                else -> throw IllegalStateException("SalesHubPagerAdapter index out of bounds.")
            }
        }
    }

    companion object {
        private const val TAG = "SalesHubFragment"
        /**
         * These indices are the adapter positions. Customers is last, so removing the last tab
         * removes it and a count of 3 leaves it out.
         */
        private const val FIND_SALES_TAB_INDEX = 0
        private const val ROUTES_TAB_INDEX = 1
        private const val FIND_LEADS_TAB_INDEX = 2
        private const val FIND_CUSTOMERS_TAB_INDEX = 3

        private const val NUM_TABS = 3
        private const val NUM_TABS_WITH_CUSTOMERS = 4

        fun newInstance(): SalesHubFragment = SalesHubFragment()

        /**
         * Whether the customers tab should be shown, based on the customer locator status.
         */
        @JvmStatic
        fun shouldShowCustomerTab(): Boolean =
            Application.getGlobalCache().customerLocatorStatus != GlobalCache.CustomerLocatorStatus.OFF
    }
}
