/*
 * Holds the map selection state that several screens share: the tapped cluster item, a stack of
 * leads, a building census block and the set of lassoed leads. Selected ids are copied into the
 * SavedStateHandle whenever the matching LiveData changes, and at construction the saved ids are
 * loaded back from the database on the IO dispatcher. Assigning lassoedLeadItems rebuilds the
 * status and owner summaries, and modifiableList turns those summaries back into the leads that
 * deletion and route assignment act on. loadRouteData must run before addLeadsToRoute, because
 * only it fills routeableItems.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.common.collect.ImmutableList
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.RouteDao
import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.model.WayPoint
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.AreaCensusBlockApiModel
import com.ralsario.android.sales.universal.model.organization.OrgTreeQuerier
import com.ralsario.android.sales.universal.model.organization.OrgTreeType
import com.ralsario.android.sales.universal.model.transients.Customer
import com.ralsario.android.sales.universal.model.transients.LoggedInUser
import com.ralsario.android.sales.universal.saleshub.lasso.LassoMenuOwnersUIModel
import com.ralsario.android.sales.universal.saleshub.lasso.LassoMenuStatusUIModel
import com.ralsario.android.sales.universal.saleshub.lasso.OwnerSelectedStatus
import com.ralsario.android.sales.universal.saleshub.lasso.StatusItemOwner
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.datagridv2.DataGridV2Permissions
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack
import com.ralsario.android.services.ObservableState
import com.ralsario.android.util.Log
import com.ralsario.android.util.MutableLiveEvent
import com.ralsario.android.util.extensions.property
import javax.inject.Inject
import javax.inject.Named
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The init block injects dependencies first, then registers each observer before its restore
 * coroutine, so a restored item also writes its id back into saved state.
 */
class MapSharedViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Shared state that is written only when a Lead is selected; selecting any other item or null
     * leaves its previous value in place.
     */
    @Inject @Named("stateCurrentlySelectedLeadId")
    lateinit var currentlySelectedLeadIdState: ObservableState<Long?>
    @Inject lateinit var dataGridV2Permissions: DataGridV2Permissions

    /**
     * A plain field that is not saved, so it is lost when the view model is recreated.
     */
    var selectedCensusBlockApiModel: AreaCensusBlockApiModel? = null
    val selectedClusterItem = MutableLiveData<ClusterItem?>()
    /**
     * These ids are stored through savedStateHandle, and after the selection observer runs at most
     * one of the three is non-null.
     */
    private var selectedLeadId by property<Long?>(savedStateHandle)
    private var selectedUserLocationId by property<Long?>(savedStateHandle)
    private var selectedCustomerId by property<String?>(savedStateHandle)
    /**
     * loadRouteData sets this back to false when no lassoed lead can be edited.
     */
    var isFromLassoMenu by property(savedStateHandle, false)
    var isFromAreaInfo by property(savedStateHandle, false)
    val selectedLeadStack = MutableLiveData<ClusterItemStack<Lead>?>()
    val selectedBuildingCensusBlock = MutableLiveData<BuildingCensusMarker?>()
    /**
     * This is written only once every lead in the stack has an id, and restoreSelectedLeadStack
     * reads it to rebuild the stack.
     */
    private var selectedLeadStackIds by property<List<Long>?>(savedStateHandle)
    /**
     * The value is read once at construction, and nothing here updates it later.
     */
    val isFreemiumEnabled: LiveData<Boolean> = MutableLiveData(Application.getGlobalCache().features.isFreemiumAccount)

    var lassoedOwnersListItems = emptyList<LassoMenuOwnersUIModel>()
    var lassoedStatusListItems = emptyList<LassoMenuStatusUIModel>()
    var lassoedLeadItems = emptyList<Lead>()
        set(value) {
            field = value
            lassoedStatusListItems = value
                .mapToStatusModels()
                .sortedByDescending { it.totalCount }
            lassoedOwnersListItems = value.mapToOwnerModels()
        }

    /**
     * Only org units at level 3 are kept, and the list stays at its previous value if the query
     * throws.
     */
    var manageableOffices = emptyList<OrgUnit>()

    /**
     * Carries the number of leads actually deleted, which can be smaller than modifiableList
     * because leads that are not editable are skipped.
     */
    val leadsDeletedObservable = MutableLiveEvent<Int>()
    val routeListObservable = MutableLiveData<List<Route>>()

    /**
     * fetchLassoSelectedLeads fills this list and addLeadsToRoute consumes it.
     */
    private var routeableItems = emptyList<Lead>()

    init {
        ObjectGraph.getInjector().inject(this)
        observeSelectedIdState()
        restoreSelectedClusterItem()
        observeSelectedLeadStackIdsState()
        restoreSelectedLeadStack()
        viewModelScope.launch {
            updateManageableOffices()
        }
    }

    /**
     * This is also true while a restore is still loading, because the saved ids alone count as a
     * selection.
     */
    val isClusterItemSelected get() =
        selectedClusterItem.value != null ||
                selectedLeadId != null ||
                selectedUserLocationId != null ||
                selectedCustomerId != null

    val isLeadStackSelected get() = selectedLeadStack.value != null || selectedLeadStackIds != null

    val isBuildingCensusBlockSelected get() = selectedBuildingCensusBlock.value != null

    /**
     * The lasso menu counts as open whenever at least one lead is lassoed.
     */
    val isLassoMenuSelected get() = lassoedLeadItems.isNotEmpty()

    fun isDataGridAIEnabled() = dataGridV2Permissions.isFeatureEnabled(Application.getGlobalCache().user.orgUnitId)

    val modifiableList: List<Lead> get() {
        // Maps each owner that has displayedCount > 0 to its status ids with modifiedCount > 0;
        // owner 7 with statuses 1 (modifiedCount 3) and 2 (modifiedCount 0) gives {7: [1]}.
        val modifiableLeadsPredicate =
            lassoedOwnersListItems.filter { it.displayedCount > 0 }
                .map { it.owner?.userId to it.selectedStatusItems.filter { status -> status.modifiedCount > 0 }.map { status -> status.statusId } }
                .toMap()

        // A lead is kept only if its owner is a key in the map and its status is in that owner's
        // list, so a lead of owner 7 in status 2 is dropped.
        return lassoedLeadItems.filter { modifiableLeadsPredicate[it.ownerId]?.contains(it.statusId) ?: false }
    }

    /**
     * Scans the cached customer list in order and returns the first match, or null if none
     * matches.
     */
    private fun findCustomer(customerId: String): Customer? =
        Application
            .getGlobalCache()
            .customerList
            .firstOrNull { customerId == it.customerId }

    /**
     * Leads that are not editable are skipped and not counted, and for each deleted lead the
     * change event is posted before the synchronous deep delete.
     */
    fun deleteLassoedLeads() {
        var deletedCounter = 0
        modifiableList.forEach { lead ->
            if (lead.isEditable) {
                EventBus.getInstance().post(SyncEvents.LeadsChangedEvent.ofDeletedLead(lead))
                lead.deleteDeepSync()
                deletedCounter++
            }
        }

        leadsDeletedObservable.sendEvent(deletedCounter)
    }

    /**
     * Emptying lassoedLeadItems makes isLassoMenuSelected false and leaves modifiableList empty.
     */
    fun resetLassoedLeads() {
        lassoedStatusListItems = emptyList()
        lassoedLeadItems = emptyList()
        lassoedOwnersListItems = emptyList()
    }

    private fun observeSelectedIdState() {
        // All three saved ids are cleared first so that only the kind of the new item is stored;
        // null or an unmatched type leaves them all cleared.
        selectedClusterItem.observeForever {
            selectedLeadId = null
            selectedUserLocationId = null
            selectedCustomerId = null

            // A BuildingCensusMarker is passed on to selectedBuildingCensusBlock, but no id is
            // saved for it.
            when (it) {
                is Lead -> {
                    selectedLeadId = it.id
                    currentlySelectedLeadIdState.value = it.id
                }
                is UserLocation -> selectedUserLocationId = it.id
                is Customer -> selectedCustomerId = it.customerId
                is BuildingCensusMarker -> selectedBuildingCensusBlock.value = it
                else -> {}
            }
        }
    }

    private fun restoreSelectedClusterItem() {
        viewModelScope.launch {
            // The lookup prefers a lead, then a user location, then a customer; if no id is saved
            // it posts null, which the observer handles by clearing the ids again.
            selectedClusterItem.value = withContext(Dispatchers.IO) {
                val leadId = selectedLeadId
                val userLocationId = selectedUserLocationId
                val customerId = selectedCustomerId
                val daoSession = Application.getDaoSession()
                when {
                    leadId != null -> daoSession.leadDao.load(leadId)
                    userLocationId != null -> daoSession.userLocationDao.load(userLocationId)
                    customerId != null -> findCustomer(customerId)
                    else -> null
                }
            }
        }
    }

    private fun observeSelectedLeadStackIdsState() {
        selectedLeadStack.observeForever {
            // Every change starts a separate coroutine on the Default dispatcher, so several
            // checks can be running at once.
            viewModelScope.launch(Dispatchers.Default) {
                checkUpdateSelectedLeadStackIds(it)
            }
        }
    }

    // Waits until every lead in the stack has an id before storing the ids.
    private suspend fun checkUpdateSelectedLeadStackIds(selectedLeadStack: ClusterItemStack<Lead>?) {
        if (selectedLeadStack == null) {
            updateSelectedLeadStackIds(null)
        } else {
            val stackIds = selectedLeadStack.items.map { it.id }
            // A stack holding unsaved leads is checked again after 500 ms against the current
            // stack value, so a stack cleared in the meantime stores null ids.
            if (stackIds.contains(null)) {
                delay(500)
                checkUpdateSelectedLeadStackIds(this.selectedLeadStack.value)
            } else {
                updateSelectedLeadStackIds(selectedLeadStack)
            }
        }
    }

    private fun updateSelectedLeadStackIds(selectedLeadStack: ClusterItemStack<Lead>?) {
        // mapNotNull only narrows the type here, because the caller has already checked that no id
        // is null.
        selectedLeadStackIds = selectedLeadStack
            ?.items
            ?.mapNotNull { it.id }
    }

    private fun restoreSelectedLeadStack() {
        viewModelScope.launch {
            selectedLeadStack.value = withContext(Dispatchers.IO) {
                val leadDao = Application.getDaoSession().leadDao 

                // Leads that no longer load are dropped, so a stack can come back smaller or
                // empty; with no saved ids the result is null.
                selectedLeadStackIds
                    ?.mapNotNull { leadDao.load(it) }
                    ?.let { ClusterItemStack(Lead::class.java, ImmutableList.copyOf(it)) }
                }
            }
    }

    /**
     * Called from init and public for refreshes; a failure is logged and leaves the previous list
     * in place.
     */
    suspend fun updateManageableOffices() {
        try {
            manageableOffices = withContext(Dispatchers.IO) {
                OrgTreeQuerier()
                    .queryOrgUnits()
                    .byOrgTreeType(OrgTreeType.ASSIGN_AREAS_TO_OFFICE)
                    .execute()
                    .filter { it.level == 3 }
            }

        } catch (t: Throwable) {
            Log.exception(t)
        }
    }

    suspend fun loadRouteData() {
        val allRoutes = loadRoutesFromDb()

        val lassoedTransferableItems = modifiableList

        // Routes are filtered only for the lasso flow with at least one modifiable lead; in every
        // other case all routes are shown.
        val shouldAddLeadToRoute = (isFromLassoMenu && lassoedTransferableItems.isNotEmpty())
        val filteredRouteList =
            if (shouldAddLeadToRoute) {
                fetchLassoSelectedLeads(allRoutes)
            } else {
                // The flag is cleared so that later calls are not treated as coming from the lasso
                // menu.
                isFromLassoMenu = false
                allRoutes
            }

        // The LiveData value is set on the main dispatcher, as setting value requires.
        withContext(Dispatchers.Main.immediate) {
            routeListObservable.value = filteredRouteList
        }
    }

    suspend fun addLeadsToRoute(selectedRoute: Route): List<WayPoint> {
        return withContext(Dispatchers.IO) {
            // Adds one way point per routeable lead, in list order; if no lasso flow has filled
            // routeableItems, nothing is added.
            routeableItems.map { selectedRoute.addWayPoint(it) }
        }
    }

    private fun fetchLassoSelectedLeads(allRoutes: List<Route>): List<Route> {
        // Only leads of normal status type that the logged-in user owns can be routed.
        routeableItems =
            modifiableList.filter {
                it.status.isTypeNormal && it.ownerId == LoggedInUser.getInstance().userId
            }

        // For example, with 3 routeable leads a route holding 20 way points is kept (23) and a
        // route holding 21 is dropped (24).
        val lassoSelectedItemSize = routeableItems.size

        // Only routes that can still take all selected leads within 23 way points
        return allRoutes.filter { it.wayPoints.size + lassoSelectedItemSize <= 23 }
    }

    private suspend fun loadRoutesFromDb(): List<Route> =
        withContext(Dispatchers.IO) {
            val daoSession = Application.getDaoSession()
            // Routes come back newest VisibleModified first.
            daoSession.routeDao
                .queryBuilder()
                .where(RouteDao.Properties.Id.isNotNull)
                .orderDesc(RouteDao.Properties.VisibleModified)
                .build()
                .list()
        }

    private fun List<Lead>.mapToOwnerModels(): MutableList<LassoMenuOwnersUIModel> {
        val output = groupBy { it.ownerId }
            .map {
                val owner = it.value.first().owner
                // The id is random, so every assignment to lassoedLeadItems gives the owner models
                // new ids.
                val id = Random.nextLong()
                val selectedStatusItems = it.value.mapToStatusOwners()
                // The same summed count is passed twice, so both counts start equal until the user
                // changes selections.
                val count = selectedStatusItems.sumBy { status -> status.modifiedCount }

                LassoMenuOwnersUIModel(
                    owner,
                    id,
                    count,
                    count,
                    selectedStatusItems
                )
            }
            .toMutableList()
        output.moveCurrentUserToTopOfList()
        return output
    }

    private fun List<Lead>.mapToStatusOwners(): Set<OwnerSelectedStatus> {
        return groupBy { it.statusId }
            .map {
                val size = it.value.size

                OwnerSelectedStatus(size, size, it.key)
            }
            .toSet()
    }

    private fun MutableList<LassoMenuOwnersUIModel>.moveCurrentUserToTopOfList() {
        // Removing the current user's model and inserting it at index 0 keeps the other owners in
        // their grouped order.
        find { it.owner?.userId == LoggedInUser.getInstance().userId }
            ?.let { currentUserModel ->
                this.remove(currentUserModel)
                this.add(0, currentUserModel)
            }
    }

    private fun List<Lead>.mapToStatusModels(): List<LassoMenuStatusUIModel> {
        return groupBy { it.statusId }
            .map {
                val size = it.value.size

                // Each status model also carries a set of per-owner counts for the leads in that
                // status.
                LassoMenuStatusUIModel(it.value.first().status, size, size)
                    .also { statusModel ->
                        statusModel.owners = it.value.groupBy { owner -> owner.ownerId }
                            .map { leads ->
                                val leadsSize = leads.value.size

                                StatusItemOwner(leads.key, leadsSize, leadsSize)
                            }
                            .toMutableSet()
                    }
            }
    }

    fun clearSelectedDataGridV2Object() {
        selectedBuildingCensusBlock.value = null
    }

    fun newSelectedDataGridV2Object(value: BuildingCensusMarker) {
        selectedBuildingCensusBlock.value = value
    }

    fun newSelectedLeadStack(value: ClusterItemStack<Lead>) {
        selectedLeadStack.value = value
    }

    fun clearSelectedLeadStack() {
        selectedLeadStack.value = null
    }

    /**
     * Both permission checks pass the role id straight to dataGridV2Permissions.
     */
    fun canViewBuyerScores(roleId: Int) = dataGridV2Permissions.canViewBuyerScores(roleId)

    fun canViewCensusAreas(roleId: Int) = dataGridV2Permissions.canViewCensusAreas(roleId)
}
