/*
 * Shows a modal screen for one area, loaded by id off the main thread and shown as tabs of current
 * and past user histories. The id and the lead flag come from newInstance arguments or from saved
 * state. Once the area arrives, onViewCreated hides the loading indicator and builds the pager and
 * the toolbar menu. Toolbar actions open user selection, confirm and delete the area, or hand it
 * to the listener for lasso. Event bus subscriptions, active from onCreate to onDestroy, keep the
 * tab lists in step with synced history changes and close the screen when the area is deleted
 * elsewhere.
 */
package com.ralsario.android.sales.universal.saleshub.map.areamanagement

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentAreaInfoBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.OneWayEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.AreaUserHistory
import com.ralsario.android.sales.universal.nav.ModalFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.util.Log
import com.ralsario.android.util.resourceName
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import com.ralsario.android.widget.organization.areauserselection.AreaOrgUserSelectionFragment

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AreaInfoFragment : ModalFragment() {

    /**
     * Set in onCreateModalView and cleared in onDestroyView. Code that can run without a view
     * reads this field with a null check instead of using binding.
     */
    private var fragmentAreaInfoBinding: FragmentAreaInfoBinding? = null
    private var areaId: Long = 0
    /**
     * Decides whether the lasso menu item is visible. It is kept in saved state next to the id.
     */
    private var areaHasLeads: Boolean = false
    /**
     * Stays null until the background load delivers. Pager and toolbar setup return early while it
     * is null.
     */
    private var area: Area? = null
    private val disposables = CompositeDisposable()
    /**
     * Read once, when the fragment object is constructed.
     */
    private val filterManager: FilterManager = FilterManagerFragment.getInstance().filterManager
    /**
     * Set just before this fragment posts its own deletion event, so onAreasChanged ignores that
     * event. It is reset each time a view is created.
     */
    internal var deletedByUser = false

    /**
     * Throws if read before onCreateModalView or after onDestroyView.
     */
    private val binding: FragmentAreaInfoBinding
        get() = fragmentAreaInfoBinding!!

    /**
     * Callbacks into the host screen for lasso and map menu handling.
     */
    interface AreaInfoFragmentListener {
        fun onLassoArea(area: Area)
        fun hideSelectedBuildingMenu()
        fun clearLassoMenu()
    }

    var listener: AreaInfoFragmentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getInstance().register(this)
        // Saved state is checked first, so a recreated fragment keeps its values. It throws only
        // when there is neither saved state nor arguments. A bundle without the key yields an id
        // of 0.
        val args = savedInstanceState ?: arguments ?: throw IllegalStateException("AreaInfoFragment should not be created with a null AreaId")
        areaId = args.getLong(ARG_AREA_ID)
        areaHasLeads = args.getBoolean(ARG_HAS_LEAD, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(ARG_AREA_ID, areaId)
        outState.putBoolean(ARG_HAS_LEAD, areaHasLeads)
    }

    override fun onCreateModalView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentAreaInfoBinding = FragmentAreaInfoBinding.inflate(inflater, container, false)

        if (area == null) {
            // Show only a loading screen for now
            binding.areaLoadingIndicator.visibility = View.VISIBLE
        }

        binding.tabs.setupWithViewPager(binding.viewPager)
        // On first creation this returns without a menu because the area is not loaded yet. It is
        // called again after the load.
        setUpToolbar(binding.toolbar)

        deletedByUser = false

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lookup runs on the IO scheduler and its result is handled on the main thread. A null
        // result makes fromCallable signal an error, which is only logged. The disposable is
        // cleared in onDestroy, which drops a pending load.
        disposables.add(Single.fromCallable { AreaUtility.getAreaById(areaId) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ area ->
                this.area = area
                stopProgressBar()
                setUpViewPager()
                setUpToolbar(binding.toolbar)
            }, { Log.e("AreaInfoFragment", "Area with id not found") })
        )

        if (area == null) {
            Log.e("AreaInfoFragment", "Area with id not found")
        }
    }

    /**
     * Builds a fresh adapter from the area's current and past histories as they are at call time.
     * It does nothing without an area or a view.
     */
    private fun setUpViewPager() {
        val area = this.area
        if (area == null) {
            return
        }
        val binding = this.fragmentAreaInfoBinding ?: return
        binding.viewPager.adapter = AreaInfoPagerAdapter(
            area.currentUserHistories,
            area.pastUserHistories,
            area
        )
    }

    private fun stopProgressBar() {
        binding.areaLoadingIndicator.visibility = View.GONE
    }

    /**
     * Closing the modal always asks the host to clear the lasso menu.
     */
    override fun onClose() {
        listener?.clearLassoMenu()
    }

    /**
     * Clearing the menu before inflating keeps repeated calls from duplicating items. This happens
     * once at view creation and again after the load.
     */
    private fun setUpToolbar(toolbar: Toolbar) {
        val area = this.area ?: return
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.area_info)
        toolbar.menu.findItem(R.id.lasso_area).isVisible = areaHasLeads
        toolbar.setOnMenuItemClickListener { menuItem: MenuItem ->
            trackAction("areaInfoFragmentToolbarMenuItemClick", valuesOf("item", resourceName(menuItem.itemId)))
            when (menuItem.itemId) {
                R.id.action_add_user -> {
                    // Once that screen selects users, this fragment refreshes its tabs in
                    // onAreaUserSelection.
                    TopLevelNavFragment.findTopLevelNavFragment(this).pushModalFragment(
                        AreaOrgUserSelectionFragment.newInstance(this.area?.id!!)
                    )
                    true
                }
                R.id.action_delete_area -> {
                    // Not cancelable, so the dialog closes only through yes or cancel.
                    AlertDialog.Builder(requireContext())
                        .setMessage(R.string.delete_area_dialog)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                trackAction("areaInfoFragmentDeleteAreaConfirmClick")
                                // Must be set before the post below, because onAreasChanged
                                // receives that same event.
                                deletedByUser = true
                                val deleted = HashSet<Area>()
                                deleted.add(area)
                                // Tells subscribers about the removal before the deep delete
                                // starts.
                                EventBus.getInstance().post(SyncEvents.AreasChangedEvent(deletedAreas = deleted))
                                val areaId = area.areaId
                                if (areaId != null) {
                                    // Records the id as deleted, skipped when the area has no
                                    // areaId.
                                    AreaSyncService.getDeletedAreaIdTracker().addId(areaId)
                                }
                                area.deleteDeepAsync()
                                // Finding or popping the top-level nav fragment can throw
                                // IllegalStateException. It is logged so the dialog is still
                                // dismissed.
                                try {
                                    listener?.clearLassoMenu()
                                    listener?.hideSelectedBuildingMenu()
                                    TopLevelNavFragment.findTopLevelNavFragment(this@AreaInfoFragment).popFragment()
                                } catch (e: IllegalStateException) {
                                    Log.exception(e)
                                }
                                di.dismiss()
                            }
                        })
                        .setNegativeButton(R.string.cancel,  object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                di.dismiss()
                            }
                        })
                        .create()
                        .show()
                    true
                }
                R.id.lasso_area -> {
                    // Hands the loaded area to the host for lasso, then closes this screen.
                    // Nothing happens without an area.
                    this.area?.let {
                        listener?.onLassoArea(it)
                        TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
                    }
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Unregisters from the bus, watches this fragment and its area for leaks, and cancels any
     * pending load.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister(this)
        Application.getRefWatcher().watch(this)
        Application.getRefWatcher().watch(area)
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is dropped with the view, so the host must set it again if a new view is
        // created.
        listener = null
        fragmentAreaInfoBinding = null
    }

    /**
     * Rebuilds the adapter from the area's histories, returns to the current tab and rebinds the
     * tabs to the pager. It then adds the selected org user ids as selected owners to the area
     * filter and posts the filter event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAreaUserSelection(event: OneWayEvents.AreaUserSelectionEvent) {
        this.setUpViewPager()
        this.fragmentAreaInfoBinding?.let {
            it.viewPager.adapter?.notifyDataSetChanged()
            it.viewPager.currentItem = TAB_INDEX_CURRENT
            it.tabs.setupWithViewPager(it.viewPager)
        }

        filterManager.areaFilter.selectedIdTracker.addSelectedOwners(event.orgUserIds)
        filterManager.areaFilter.postEvent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAreaUserHistoriesChangedEvent(event: SyncEvents.AreaUserHistoriesChangedEvent) {
        val binding = this.fragmentAreaInfoBinding ?: return

        val pagerAdapter = binding.viewPager.adapter as? AreaInfoPagerAdapter ?: return

        val currentAreaUsersList = pagerAdapter.getCurrentUsersList()
        val pastAreaUsersList = pagerAdapter.getPastUsersList()

        val addedAreaUserHistories = event.addedAreaUserHistories.filter {
            it.hasArea() && it.assignedArea === area
        }

        val addedPastUsers = mutableListOf<AreaUserHistory>()
        val addedCurrentUsers = mutableListOf<AreaUserHistory>()

        // Splits by isPastHistory: past histories go to the past list, the rest to the current
        // list.
        addedAreaUserHistories.forEach { areaUserHistory ->
            if (areaUserHistory.isPastHistory) {
                addedPastUsers.add(areaUserHistory)
            } else {
                addedCurrentUsers.add(areaUserHistory)
            }
        }

        addedPastUsers.forEach { pastAreaUsersList.visuallyAddUser(it) }
        addedCurrentUsers.forEach { currentAreaUsersList.visuallyAddUser(it) }

        val updatedAreaUserHistories = event.updatedAreaUserHistories.filter {
            it.hasArea() && it.assignedArea === area
        }

        val updatedPastUsers = mutableListOf<AreaUserHistory>()
        val updatedCurrentUsers = mutableListOf<AreaUserHistory>()

        updatedAreaUserHistories.forEach { areaUserHistory ->
            if (areaUserHistory.isPastHistory) {
                updatedPastUsers.add(areaUserHistory)
            } else {
                updatedCurrentUsers.add(areaUserHistory)
            }
        }

        // An updated past history is skipped only when the past tab (index 1) is selected and
        // already lists it. A missing tab counts as selected. Example: with the current tab
        // selected, every updated past history is moved even if already present.
        updatedPastUsers.filter { pastAreaUser ->
            val pastSelected = binding.tabs.getTabAt(1).let {
                it == null || it.isSelected
            }
            !pastSelected || !pastAreaUsersList.containsUser(pastAreaUser)
        }.forEach {
            // If a history becomes past history, we remove it from the current history list (if needed)
            // and add it to the past list
            currentAreaUsersList.visuallyDeleteUserById(it.getAreaHistoryId())
            pastAreaUsersList.visuallyAddUser(it)
        }

        // Same rule for the current tab. An updated current history is added unless the current
        // tab is selected and already contains it.
        updatedCurrentUsers.filter { currAreaUser ->
            val currSelected = binding.tabs.getTabAt(TAB_INDEX_CURRENT).let {
                it == null || it.isSelected
            }
            !currSelected || !currentAreaUsersList.containsUser(currAreaUser)
        }.forEach {
            currentAreaUsersList.visuallyAddUser(it)
        }

        val deletedAreaUserHistories = event.deletedAreaUserHistories.filter {
            it.hasArea() && it.assignedArea === area
        }

        val deletedPastUsers = mutableListOf<AreaUserHistory>()
        val deletedCurrentUsers = mutableListOf<AreaUserHistory>()

        deletedAreaUserHistories.forEach { areaUserHistory ->
            if (areaUserHistory.isPastHistory) {
                deletedPastUsers.add(areaUserHistory)
            } else {
                deletedCurrentUsers.add(areaUserHistory)
            }
        }

        // Deletions touch only entries the list actually contains, looked up by area history id.
        deletedPastUsers.filter { pastAreaUser ->
            pastAreaUsersList.containsUser(pastAreaUser)
        }.forEach {
            pastAreaUsersList.visuallyDeleteUserById(it.getAreaHistoryId())
        }

        deletedCurrentUsers.filter { currAreaUser ->
            currentAreaUsersList.containsUser(currAreaUser)
        }.forEach {
            currentAreaUsersList.visuallyDeleteUserById(it.getAreaHistoryId())
        }
    }

    /**
     * Handles deletions made elsewhere. A deleted area with a matching areaId shows a toast and
     * pops twice, closing this screen and the one beneath it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAreasChanged(event: SyncEvents.AreasChangedEvent) {
        if (deletedByUser) {
            return
        }

        val area = this.area ?: return
        val areaId = area.areaId

        // Looked up before the loop, so it is found even when no deleted area matches.
        val top = TopLevelNavFragment.findTopLevelNavFragment(this)
        val ctx = context
        event.deletedAreas?.forEach {
            if (it.areaId == areaId) {
                Toast.makeText(ctx, getString(R.string.area_deleted_message), Toast.LENGTH_LONG).show()
                top.popFragment()
                top.popFragment()
            }
        }
    }

    companion object {

        private const val ARG_AREA_ID = "area_id"
        private const val ARG_HAS_LEAD = "area_has_leads"
        /**
         * The current tab is index 0. The past tab is referred to by the literal 1.
         */
        private const val TAB_INDEX_CURRENT = 0

        /**
         * Puts the id and lead flag in the arguments that onCreate requires.
         */
        fun newInstance(areaId: Long, hasLeads: Boolean): AreaInfoFragment {
            val bundle = Bundle()
            bundle.putLong(ARG_AREA_ID, areaId)
            bundle.putBoolean(ARG_HAS_LEAD, hasLeads)

            val fragment = AreaInfoFragment()
            fragment.arguments = bundle

            return fragment
        }
    }
}
