/*
 * Lets the user pick which org users are assigned to one sales area, whose id comes in through the
 * fragment arguments. When the view is created, the fragment registers on the event bus and asks
 * its AreaUserLoader to load the area, the originally assigned user ids and the candidate users on
 * the IO dispatcher, then hands them to the adapter, which holds the live selection. The current
 * and original selections go into the saved instance state and come back as pending state after
 * recreation. Saving diffs the adapter selection against the original, writes the change to the
 * area, posts an event, requests a sync and closes the screen.
 */
package com.ralsario.android.widget.organization.areauserselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentAreaOrgUserSelectionBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.OneWayEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.organization.OrgTreeQuerier
import com.ralsario.android.sales.universal.model.organization.OrgTreeType
import com.ralsario.android.sales.universal.model.organization.OrgUserUtils
import com.ralsario.android.sales.universal.nav.ModalFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.map.areamanagement.AreaUtility
import com.ralsario.android.sales.universal.sync.area.AreaSyncService
import com.ralsario.android.util.Log
import com.ralsario.android.util.resourceName
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.extensions.nonNullArguments
import com.ralsario.android.util.extensions.showSnackbar
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.LazyThreadSafetyMode

class AreaOrgUserSelectionFragment : ModalFragment() {

    companion object {
        /**
         * Bundle keys: the area id goes in the fragment arguments, and the two selection keys are
         * used in the saved instance state.
         */
        private const val ARG_AREA_ID = "areaId"
        // bundle state saving
        private const val STATE_CURRENT_SELECTION = "selection"
        private const val STATE_ORIGINAL_SELECTION = "originalSelection"

        /**
         * Putting the area id in the arguments lets it survive fragment recreation, where args is
         * read again.
         */
        @JvmStatic fun newInstance(areaId: Long): AreaOrgUserSelectionFragment {
            val fragment = AreaOrgUserSelectionFragment()
            val args = Bundle()
            args.putLong(ARG_AREA_ID, areaId)
            fragment.arguments = args
            return fragment
        }
    }

    private var areaOrgUserSelectionBinding: FragmentAreaOrgUserSelectionBinding? = null
    /**
     * Throws if used outside the span from onCreateModalView to onDestroyView, because the backing
     * field is cleared on view destruction.
     */
    private val binding get() = areaOrgUserSelectionBinding!!
    private val args: Bundle by nonNullArguments()

    /**
     * Unsynchronized lazy. The listener is attached once, when the adapter is first created.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        AreaUserAdapter().also {
            it.listener = AdapterListener()
        }
    }

    /**
     * The return value decides whether the adapter applies the toggle: true lets it through and
     * false blocks it.
     */
    inner class AdapterListener : AreaUserAdapter.Listener {
        override fun onOrgUserSelectionChanged(areaUser: AreaUserData, selected: Boolean): Boolean {
            trackAction("areaOrgUserSelectionFragmentOnOrgUserSelectionChanged", mapOf(
                    "selected" to selected
            ))

            // Deselecting is never limited.
            if (!selected) {
                return true
            }

            val maxAreas = Application.getGlobalCache().features.maxAllowedSalesAreas
            // A user may take one more area only while below the limit. For example, with a limit
            // of 3, a user holding 2 areas passes (2 < 3), but one holding 3 gets the dialog.
            return if (areaUser.numAreas < Application.getGlobalCache().features.maxAllowedSalesAreas) {
                true
            } else {
                // Show confirmation dialog
                val context = context ?: return false

                // maxAreas both picks the plural form and fills the message's placeholder.
                val message = context.resources.getQuantityString(R.plurals.max_areas_message, maxAreas, maxAreas)

                AlertDialog.Builder(context)
                        .setTitle(R.string.max_areas_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.yes) { _, _ ->
                            trackAction("areaOrgUserSelectionFragmentOnOrgUserSelectTooMany", mapOf(
                                    "selected" to true
                            ))
                            // Confirming bypasses the listener. It adds the id to the adapter's
                            // set directly, then redraws the whole list to show it.
                            adapter.selectedOrgUserIds.add(areaUser.orgUser.orgUserId)
                            adapter.notifyDataSetChanged()
                        }
                        .setNegativeButton(R.string.no) { _, _ ->
                            trackAction("areaOrgUserSelectionFragmentOnOrgUserSelectTooMany", mapOf(
                                    "selected" to false
                            ))
                        }
                        .show()

                // do not allow selection change until dialog is complete
                false
            }
        }
    }

    // Load AreaUserData off of UI thread
    private val areaUserLoader = AreaUserLoader()

    /**
     * The binding is kept in a nullable field so onDestroyView can release it.
     */
    override fun onCreateModalView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        areaOrgUserSelectionBinding = FragmentAreaOrgUserSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.toolbar)

        binding.areaUserSelectionList.layoutManager = LinearLayoutManager(context)
        binding.areaUserSelectionList.adapter = adapter

        // Registration here is paired with the unregister in onDestroyView, so each view instance
        // subscribes once.
        EventBus.getInstance().register(this)

        loadAdapterDataAsync()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Null on a first start, which makes loadSelection read the original users from the area
        // itself.
        areaUserLoader.originalAreaOrgUserIds = savedInstanceState?.getStringArrayList(STATE_ORIGINAL_SELECTION)?.toSet()

        setPendingAdapterState(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getInstance().unregister(this)
        areaOrgUserSelectionBinding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copied into an ArrayList because the bundle takes only lists. The original set may be
        // null if loading never finished.
        outState.putStringArrayList(STATE_CURRENT_SELECTION, ArrayList(adapter.selectedOrgUserIds))
        outState.putStringArrayList(STATE_ORIGINAL_SELECTION, areaUserLoader.originalAreaOrgUserIds?.let { ArrayList(it) })
    }

    /**
     * Set any pending adapter selection state if it has not been loaded yet.
     */
    private fun setPendingAdapterState(savedInstanceState: Bundle?) {
        // Null when there is no saved state, so the loader then falls back to the area's assigned
        // users.
        areaUserLoader.pendingSelectedOrgUserIds = savedInstanceState?.getStringArrayList(STATE_CURRENT_SELECTION)?.toHashSet()
    }

    private fun loadAdapterDataAsync() {
        val areaId = args.getLong(ARG_AREA_ID)
        areaUserLoader.loadOrgTreeData(areaId)
    }

    private fun setupToolbar(toolbar: Toolbar) {
        toolbar.setTitle(R.string.area_user_selection_title)
        toolbar.inflateMenu(R.menu.user_selection_toolbar)
        // Consumes the click only for the save item, returning false for any other menu item.
        toolbar.setOnMenuItemClickListener { item ->
            trackAction("areaOrgUserSelectionFragmentToolbarOnMenuItemClick", mapOf(
                    "item" to resourceName(item.itemId)
            ))
            when (item.itemId) {
                R.id.user_selection_save -> {
                    onSaveButtonClicked()
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * The save is launched but not awaited, so the screen closes while the write still runs.
     */
    private fun onSaveButtonClicked() {
        saveSelection()
        closeSelectionFragment()
    }

    /**
     * GlobalScope keeps the write running after the fragment is popped. If the area has not loaded
     * yet, nothing is saved.
     */
    private fun saveSelection() = GlobalScope.launch(Dispatchers.IO) {
        val area = areaUserLoader.area ?: return@launch

        // find users added and removed
        val currentUserIds = adapter.selectedOrgUserIds
        // An empty original means every selected user counts as added.
        val originalUserIds = areaUserLoader.originalAreaOrgUserIds ?: HashSet(0)
        // For example, current {a, b} and original {b, c} give added {a} and removed {c}.
        val addedUserIds = currentUserIds - originalUserIds
        val removedUserIds = originalUserIds - currentUserIds

        area.setUsers(addedUserIds, removedUserIds)

        // Listeners receive the full current selection, not the diff.
        EventBus.getInstance().post(OneWayEvents.AreaUserSelectionEvent(currentUserIds))

        // The sync is requested after setUsers, so the sync runs with the updated area.
        AreaSyncService.requestSync()
    }

    private fun closeSelectionFragment() {
        // Popping can throw IllegalStateException. It is logged instead of crashing, and the
        // screen then stays open.
        try {
            TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        } catch (e: IllegalStateException) {
            Log.exception(e)
        }
    }

    /** Called when sync retrieves new areas */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAreasChanged(event: SyncEvents.AreasChangedEvent) {
        // After a sync the list is reloaded. Because the original ids are already set, the reload
        // keeps the user's unsaved edits.
        loadAdapterDataAsync()
    }

    /**
     * A null selection tells onOrgTreeData to keep the adapter's existing selection.
     */
    internal data class AreaUserPackage(
            val area: Area,
            val selection: Set<String>?,
            val data: List<AreaUserData>
    )

    private class AreaNotFoundByIdException(message: String) :
            IllegalArgumentException(message)

    internal inner class AreaUserLoader {

        // users assigned to the area before editing
        var originalAreaOrgUserIds: Set<String>? = null

        /**
         * Selection restored from the saved instance state
         */
        var pendingSelectedOrgUserIds: Set<String>? = null

        /**
         * Contains the area currently being edited.
         */
        var area: Area? = null

        /**
         * Start the lifecycle where all pieces are either loaded asynchronously, or they
         * are calculated from other resources. (for example: current selection)
         */
        fun loadOrgTreeData(areaId: Long) {
            // The scope is tied to the view lifecycle, so destroying the view cancels the load.
            // That cancellation lands in handleLoadError, which ignores it.
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val aup = withContext(Dispatchers.IO) {
                        val area = loadArea(areaId)
                        // On a reload with no restored selection, the adapter keeps its current edits.
                        val isReload = originalAreaOrgUserIds != null && pendingSelectedOrgUserIds == null
                        val selection = loadSelection(area)
                        val list = loadAreaUserData(area)
                        AreaUserPackage(
                                area, if (isReload) null else selection, list
                        )
                    }
                    // This runs on the main thread after withContext returns, so the adapter is
                    // touched only there.
                    onOrgTreeData(aup.data, aup.selection)
                } catch (e: Exception) {
                    handleLoadError(e)
                }
            }
        }

        /**
         * Runs on the main thread, because the catch sits inside the lifecycleScope coroutine.
         */
        private fun handleLoadError(e: Exception) {
            if (e is CancellationException) {
                return
            }
            when (e) {
                is AreaNotFoundByIdException -> {
                    // A missing area cannot be edited, so the message is shown and the screen
                    // closes.
                    showSnackbar(R.string.error_area_user_selection_cannot_find_area, 0)
                    closeSelectionFragment()
                }
                else -> {
                    Log.exception(Exception("Unable to prepare area user selection", e))
                    showSnackbar(R.string.error_area_user_selection_unable_to_load_area, 0)
                    closeSelectionFragment()
                }
            }
        }

        /**
         * Convenience method to safely get and reset the pending selection of users.
         * If pending selection exists, reset to null so we don't retain any pending state.
         *
         * @param alternate the alternate value to use.
         */
        inline fun consumePendingSelection(alternate: () -> Set<String>): Set<String> {
            // alternate is evaluated only when nothing is pending, and the pending value is
            // cleared either way so it is applied once.
            return (pendingSelectedOrgUserIds ?: alternate()).also {
                pendingSelectedOrgUserIds = null
            }
        }

        fun loadArea(areaId: Long): Area {
            // Failing here aborts the whole load. The found area is also stored for saveSelection.
            val foundArea = AreaUtility.getAreaById(areaId)
                    ?: throw AreaNotFoundByIdException("Unable to locate area by supplied id $areaId")

            return foundArea.also {
                area = it
            }
        }

        fun loadSelection(area: Area): Set<String> {
            // If we already in a "recreated" state we do not reload users from the area
            if (pendingSelectedOrgUserIds == null) {
                // The original ids are read from the area only once and then cached. Later loads
                // return the cached set, so the diff base stays fixed while editing.
                return this.originalAreaOrgUserIds ?: run {
                    HashSet(AreaUtility.getCurrentAreaUserIdsFromArea(area))
                            .also { originalAreaOrgUserIds = it }
                }
            }

            // Reached when a restored selection is pending. It is returned and cleared so later
            // reloads do not apply it again.
            return consumePendingSelection { emptySet() }
        }

        fun loadAreaUserData(area: Area): List<AreaUserData> {

            // The result is the intersection of users who hold the ASSIGN_AREAS permission and
            // users in the area's org unit or below it.
            val orgTree = OrgTreeQuerier()

            // query for all users who are assigned areas
            val assignedUserIds = orgTree.queryOrgUserIds(true)
                    .byOrgTreeType(OrgTreeType.ASSIGN_AREAS)
                    .execute()

            // query for all org users in current org or below by area org unit id
            val orgUsers = orgTree.queryOrgUsers(true)
                    .byOrgUnitId(area.orgUnitId)
                    .below()
                    .execute()

            // Find all available users that match both assign areas permission and org unit.
            val availableUsers = orgUsers.filter {
                // A user in the org unit without the permission is dropped, and so is a permitted
                // user outside it.
                assignedUserIds.contains(it.orgUserId)
            }.toMutableList()

            // sort the result by full name
            return availableUsers.also {
                // Sorting happens in place before mapping, so the adapter list follows full-name
                // order. Each user is paired with their current count of assigned areas, which the
                // selection limit checks.
                OrgUserUtils.sortUserListByFullName(it)
            }.map {
                // convert to area user data
                AreaUserData(it, AreaUtility.numberOfAssignedAreasForUser(it.orgUserId).toInt())
            }
        }

        /**
         * Called when the current org tree data is loaded
         */
        fun onOrgTreeData(
                data: List<AreaUserData>,
                selection: Set<String>?
        ) {
            // A copy is taken either way, so the adapter never shares a set with the loader.
            // Keeping the adapter's own selection on a reload preserves unsaved toggles.
            val selectionToApply = selection?.toMutableSet()
                    ?: HashSet(adapter.selectedOrgUserIds)

            adapter.setUsersAndSelection(data, selectionToApply)
        }
    }
}
