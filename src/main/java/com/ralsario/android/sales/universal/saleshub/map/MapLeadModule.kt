package com.ralsario.android.sales.universal.saleshub.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.ralsario.android.injection.util.TrackerInjection
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.sales.universal.events.FilterEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MapLeadModule(
    private val viewModel: MapViewModel,
    private val sharedViewModel: MapSharedViewModel
) :
    CoroutineScope by viewModel.viewModelScope {

    private val filterManager: FilterManager = FilterManagerFragment.getInstance().filterManager

    var selectedLeadStatus: LeadStatus? = null

    private var isShowNamesEnabled = false

    private val mIsShowNames = MutableLiveData(false)
    val isShowNames: LiveData<Boolean> = mIsShowNames

    private val visibleSharedLeadsSet = HashSet<Lead>()
    private val visibleOwnedLeadsSet = HashSet<Lead>()

    init {
        showLeads()

        launch {
            // The preference is read off the main thread. Until the read finishes, names stay
            // hidden because the flag starts as false.
            isShowNamesEnabled = withContext(Dispatchers.IO) {
                PreferenceManager.getDefaultSharedPreferences(viewModel.getApplication<android.app.Application>())
                    .getBoolean("pref_show_names", false)
            }

            updateShowNames()
        }
    }

    fun showLeads() {
        // In route-only mode no filter results are requested, and the route leads are handled
        // elsewhere.
        if (!viewModel.showRouteLeadsOnly) {
            filterManager.getOwnedLeadsFilter().postEvent()
            filterManager.getSharedLeadsFilter().postEvent()
        }
    }

    fun hideLeadsNotOnRoute() {
        removeLeads(
            (visibleOwnedLeadsSet union visibleSharedLeadsSet) - viewModel.leadsOnRoute.keys
        )
        cluster()
    }

    private fun cluster() = viewModel.viewEvents.sendEvent(ClusterEvent)

    private fun setLeadResult(
        newlyFilteredLeads: List<Lead>,
        visibleLeadSetToModify: MutableSet<Lead>
    ) {

        // Let the method calling this account for route leads!
        if (viewModel.showRouteLeadsOnly) return

        // The route leads are merged into every filter result, so a lead on the active route stays
        // on the map even when the filter excludes it. For example, filter {A, B} and route {C}
        // give {A, B, C}.
        val newlyFilteredLeadsSet = newlyFilteredLeads.toSet() + viewModel.leadsOnRoute.keys

        if (visibleLeadSetToModify.isEmpty()) {
            // If we have no currently visible leads, we can just use what the model has given us
            addLeadsIfPositionNotNull(newlyFilteredLeadsSet, visibleLeadSetToModify)
        } else {
            // At this point, we have some number of leads already on the map.
            // We need to figure out which of the newly filtered leads are already visible and which of the currently
            // visible leads are no longer needed. That will happen when a filter is updated, and the model emits
            // a fresh updated set of leads to display

            removeLeadsNotInFilteredLeads(newlyFilteredLeadsSet, visibleLeadSetToModify)

            addLeadsNotInVisibleSet(newlyFilteredLeadsSet, visibleLeadSetToModify)
        }

        cluster()

        // Deselect the current cluster item if there is one and if it's no longer visible.
        val selectedItem = sharedViewModel.selectedClusterItem.value
        // A lead can be visible through the other set as well, so the selection is cleared only
        // when neither set still holds it.
        if (selectedItem is Lead && selectedItem !in visibleOwnedLeadsSet && selectedItem !in visibleSharedLeadsSet) {
            sharedViewModel.selectedClusterItem.value = null
        }
    }

    private fun addLeadsNotInVisibleSet(
        newlyFilteredLeads: Collection<Lead>,
        visibleLeadSetToModify: MutableSet<Lead>
    ) {
        // Keep only the newly filtered leads that are not yet added to the map.
        val newlyFilteredLeadsNotOnMap = HashSet(newlyFilteredLeads)
        // Leads that are already visible are dropped, so addItems is never handed a lead the map
        // already holds.
        newlyFilteredLeads.forEach { lead ->
            if (lead in visibleLeadSetToModify) {
                newlyFilteredLeadsNotOnMap.remove(lead)
            }
        }

        addLeadsIfPositionNotNull(newlyFilteredLeadsNotOnMap, visibleLeadSetToModify)
    }

    private fun addLeadsIfPositionNotNull(
        leadsToAddParam: Collection<Lead>,
        visibleLeadSetToModify: MutableSet<Lead>
    ) {

        // In route-only mode the argument is ignored and only the route leads are added.
        val leadsToAdd =
            if (viewModel.showRouteLeadsOnly) viewModel.leadsOnRoute.keys else leadsToAddParam

        // Leads missing either coordinate cannot be placed, so they are kept out of both the map
        // and the visible set.
        val newlyFilteredLeadsWithPrecision =
            leadsToAdd.filter { it.address?.latitude != null && it.address?.longitude != null }

        // A lead already shown through either set is not handed to the map again.
        viewModel.addItems(newlyFilteredLeadsWithPrecision.filter { it !in visibleOwnedLeadsSet && it !in visibleSharedLeadsSet })

        visibleLeadSetToModify.addAll(newlyFilteredLeadsWithPrecision)
    }

    /** removes currently visible leads that are no longer in the filtered leads **/
    private fun removeLeadsNotInFilteredLeads(
        newlyFilteredLeads: Collection<Lead>,
        visibleLeadSetToModify: MutableSet<Lead>
    ) {

        // This is a set difference. With visible {A, B, C} and filtered {B, C, D}, A is removed
        // here and D is added by the next step.
        val leadsToRemove = visibleLeadSetToModify - newlyFilteredLeads
        visibleLeadSetToModify.removeAll(leadsToRemove)

        // A lead still held by the other set stays on the map.
        viewModel.removeItems(leadsToRemove.filter { it !in visibleOwnedLeadsSet && it !in visibleSharedLeadsSet })
        cluster()
    }

    // PUBLIC EVENT LISTENERS

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadPositionChange(event: SyncEvents.LeadPositionChangeEvent) {

        val lead = event.lead
        // Leads that are not currently on the map are ignored, so nothing is added for them.
        if (lead !in visibleOwnedLeadsSet && lead !in visibleSharedLeadsSet) return

        // The item is taken off the map before its coordinates change and is added back
        // afterwards, so the map holds it at the new position.
        viewModel.removeItem(lead)
        val precision = event.newPosition

        lead.address.apply {
            latitude = precision.latitude
            longitude = precision.longitude
        }

        viewModel.addItem(lead)
        viewModel.viewEvents.sendEvent(UpdateMarkerPosition(lead, precision))
        cluster()
    }

    private fun removeLeadsWithoutPosition(addedLeads: Set<Lead>): Set<Lead> {
        val result = HashSet<Lead>()

        addedLeads.forEach { lead ->
            if (lead.hasPosition()) result.add(lead)
        }

        return result
    }

    private fun add(filteredLeadsToAddParam: List<Lead>, visibleLeadSetToAddTo: MutableSet<Lead>) {
        val filteredLeadsToAdd = if (viewModel.showRouteLeadsOnly) viewModel.leadsOnRoute.keys.toList()
        else filteredLeadsToAddParam

        // Filtered leads are in response to the current filter
        val leadsToAdd = filteredLeadsToAdd.filter { it.hasPosition() }

        viewModel.addItems(leadsToAdd)
        visibleLeadSetToAddTo.addAll(leadsToAdd)
    }

    fun update(filteredLeadsToUpdateParam: List<Lead>) {
        val filteredLeadsToUpdate = if (viewModel.showRouteLeadsOnly) viewModel.leadsOnRoute.keys.toList()
            else filteredLeadsToUpdateParam

        filteredLeadsToUpdate.forEach { lead ->
            viewModel.viewEvents.sendEvent(ReloadMarker(lead as ClusterItem))
        }
    }

    fun addNewLead(lead: Lead) {
        if (viewModel.showRouteLeadsOnly) return

        if (lead.hasPosition()) {
            viewModel.addItem(lead as ClusterItem)
            cluster()
            // A newly created lead is always counted as owned.
            visibleOwnedLeadsSet.add(lead)
        }
    }

    private fun removeLeads(leads: Set<Lead>) {
        // Only leads with a position could have been added to the map, so only those are removed
        // from it.
        viewModel.removeItems(leads.filter { it.hasPosition() })

        // Deselect the currently selected cluster item if it's being removed.
        if (sharedViewModel.selectedClusterItem.value in leads) {
            sharedViewModel.selectedClusterItem.value = null
        }

        // The lead is dropped from both sets because it may be visible as owned or as shared.
        visibleOwnedLeadsSet.removeAll(leads)
        visibleSharedLeadsSet.removeAll(leads)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadsChangedEvent(event: SyncEvents.LeadsChangedEvent) {
        // Logic for new leads
        if (event.addedLeads.isNotEmpty()) {

            val addedLeads = removeLeadsWithoutPosition(event.addedLeads)

            val filteredOwnedLeads =
                filterManager.ownedLeadsFilter.filterItems(
                    addedLeads
                )
            val filteredSharedLeads =
                filterManager.sharedLeadsFilter.filterItems(addedLeads)

            add(filteredOwnedLeads, visibleOwnedLeadsSet)
            add(filteredSharedLeads, visibleSharedLeadsSet)

        }

        // Logic for updated leads
        if (event.updatedLeads.isNotEmpty()) {

            val updatedLeads = removeLeadsWithoutPosition(event.updatedLeads)
            // Since we process created and updated items separately, we need to sort
            // them for ownership here
            val newlyCreatedOwned: MutableList<Lead> = arrayListOf()
            val newlyCreatedShared: MutableList<Lead> = arrayListOf()

            // Leads with no owner go into neither list, so they are never reloaded.
            filterLeadOwnership(updatedLeads, newlyCreatedOwned, newlyCreatedShared)

            val filteredOwnedLeads = filterManager.ownedLeadsFilter.filterItems(newlyCreatedOwned)
            val filteredSharedLeads = filterManager.sharedLeadsFilter.filterItems(newlyCreatedShared)
            // Updated leads only get their markers reloaded. Nothing is added to or removed from
            // the visible sets here.
            update(filteredOwnedLeads)
            update(filteredSharedLeads)
        }

        // Remove deleted leads
        removeLeads(event.deletedLeads)
        cluster()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadStatusesChangedEvent(event: SyncEvents.LeadStatusesChangedEvent) {
        showLeads()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpToDateFilteredOwnedLeadsEvent(event: FilterEvents.UpToDateFilteredOwnedLeads) {

        // Only the setLeadResult call is timed.
        val startTime = System.currentTimeMillis()

        val filteredLeads = event.filteredItems
        setLeadResult(
            filteredLeads,
            visibleOwnedLeadsSet
        )

        TrackerInjection.tracker.recordBenchmark(
            "MapLeadModuleOnUpToDateFilteredOwnedLeadsEvent",
            System.currentTimeMillis() - startTime
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpToDateFilteredSharedLeadsEvent(event: FilterEvents.UpToDateFilteredSharedLeads) {

        val startTime = System.currentTimeMillis()

        val filteredLeads: MutableList<Lead> = event.filteredItems
        setLeadResult(
            filteredLeads,
            visibleSharedLeadsSet
        )

        TrackerInjection.tracker.recordBenchmark(
            "MapLeadModuleOnUpToDateFilteredSharedLeadsEvent",
            System.currentTimeMillis() - startTime
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowNamedLeadsSettingChangeEvent(event: Events.ShowNamedLeadsSettingChanged) {
        isShowNamesEnabled = event.showNamedLeads
        updateShowNames()
    }

    fun updateShowNames() {

        // Names need both the setting and enough zoom. At zoom 18.5 they stay hidden; at 19 or
        // more they show only if the setting is enabled.
        val isAboveShowNamesZoom: Boolean = viewModel.currentZoom >= SHOW_NAME_ZOOM
        val shouldShowNames = isShowNamesEnabled && isAboveShowNamesZoom

        // The value is written only when it changes, so observers are not notified again with the
        // same value.
        if (isShowNames.value != shouldShowNames) {
            mIsShowNames.value = shouldShowNames
        }
    }

    companion object {

        /**
         * Takes the collection of leads to filter and modifies the two passed in lists based on whether those leads belong to the
         * owner or shared lists.
         */
        fun filterLeadOwnership(
            toFilter: Collection<Lead>,
            ownedLeadsResult: MutableList<Lead>,
            sharedLeadsResult: MutableList<Lead>
        ) {
            toFilter.forEach {
                val owner = it.owner ?: return@forEach
                // A lead counts as owned only when its owner's userId equals the id of the cached
                // current user.
                if (Application.getGlobalCache().user.id == owner.userId) {
                    ownedLeadsResult.add(it)
                } else {
                    sharedLeadsResult.add(it)
                }
            }
        }

        const val SHOW_NAME_ZOOM = 19F
    }
}
