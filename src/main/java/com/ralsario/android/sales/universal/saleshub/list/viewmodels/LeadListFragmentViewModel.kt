package com.ralsario.android.sales.universal.saleshub.list.viewmodels

import android.location.Location
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.FilterEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.extensions.updateDistanceToCurrentLocation
import com.ralsario.android.sales.universal.saleshub.RalsaRioPreferenceManager
import com.ralsario.android.sales.universal.saleshub.list.repositories.LeadsFiltersRepository
import com.ralsario.android.sales.universal.saleshub.list.util.ListComparator
import com.ralsario.android.util.Log
import com.ralsario.android.util.extensions.pmap
import com.ralsario.android.util.tracking.NonFatalException
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * ViewModel for managing lead list fragment state and operations.
 *
 * This ViewModel serves as the central coordinator for the leads list, managing data, filtering and sorting.
 *
 * **Core Responsibilities:**
 * - Managing lead collections during display
 * - Processing thread-safe UI updates through an actor pattern
 * - Responding to real-time lead data changes from event bus
 * - Calculating and updating real-time lead distances based on user location
 * - Providing filtered, sorted subsets of leads for display
 *
 * **Data Structures:**
 * - [displayedLeadsList]: Master list of currently displayed leads
 * - [filteredDataset]: LiveData that notifies observers of filtered data changes
 * - [ownedLeads]: Set of leads owned by the current user
 * - [sharedLeads]: Set of leads shared with the user
 *
 * **Thread Safety:**
 * Uses Kotlin Channels (Actor pattern) to ensure thread-safe batch updates to lead data.
 * All lead modifications are queued and processed sequentially to prevent race conditions.
 *
 */
class LeadListFragmentViewModel(
    private val preferenceManager: RalsaRioPreferenceManager,
    private val filtersRepository: LeadsFiltersRepository,
) :
    ViewModel() {
    private var sortingJob: Job? = null
    private var searchTextQueue: ConcurrentLinkedQueue<Deferred<Unit>>? = null

    init {
        EventBus.getInstance().register(this)
    }

    /**
     * Gets the user's last selected sort option from preferences.
     *
     * **Default Behavior:**
     * Returns `R.id.option_ascending_appointment` if no preference exists
     * (appointments with earliest times at top)
     *
     * @return The sort option ID from last selection
     *
     */
    fun getLastSortOption(): Int {
        return preferenceManager.getIntPreference(
            "LastListSortOption",
            R.id.option_ascending_appointment,
        )
    }

    /**
     * Stores the user's sort preference and triggers list refresh.
     *
     * **Workflow:**
     * 1. Saves the selected sort ID to preferences for persistence
     * 2. Sets loading state to true to show progress indicator
     * 3. Enqueues UpdateLoadList action with ALL lead type
     * 4. Actor processes sort operation and updates displayedLeadsList
     *
     * @param value Sort option ID selected by user
     *
     */
    fun setLastSortOption(value: Int) {
        preferenceManager.updateIntPreference("LastListSortOption", value)
        isLoadingSearchResult.value = true
        // offer does not suspend. If the five-slot buffer is already full, this request is not
        // enqueued and the list is not re-sorted.
        updateActor.trySend(LeadListUpdateActor.UpdateLoadList(ListType.ALL))
    }

    /**
     * Tracks whether the leads list is currently loading or filtering.
     *
     * Used to show/hide progress indicator while async operations (sorting, filtering) are in progress.
     *
     */
    val isLoadingSearchResult = MutableLiveData(false)

    /**
     * Tracks whether the list is empty and should display empty state UI.
     *
     * Updated by [updateProgress] to show/hide empty state layout.
     *
     */
    val isShowingEmptyState = MutableLiveData(true)

    /** Leads owned by the current user. Populated during list load and updated on lead changes. */
    internal var ownedLeads: MutableSet<Lead> = mutableSetOf()

    /** Leads shared with the current user. Populated during list load and updated on lead changes. */
    internal var sharedLeads: MutableSet<Lead> = mutableSetOf()

    /**
     * Holds the displayed leads after their distances were recalculated.
     *
     * Posted by [refreshLocations].
     *
     */
    val shouldRefreshListLiveData = MutableLiveData<List<Lead>?>(null)

    /**
     * LiveData of currently displayed leads list (sorted and/or filtered).
     *
     * Updated after any filter, sort, or load operation. Paired with sort ID for UI refresh.
     *
     */
    val displayedLeadsList = MutableLiveData<Pair<Int, List<Lead>>>()

    /** [displayedLeadsList] sorted and filtered lead list. */
    val filteredDataset = MutableLiveData<List<Lead>>()
    /**
     * A LinkedHashSet keeps the sorted insertion order while dropping duplicates by Lead equality.
     */
    internal var _displayedLeadsList = LinkedHashSet<Lead>()

    private val disposables = CompositeDisposable()

    /**
     * Must be called on the main thread. The pair carries the sort option in effect when the list
     * is published, so observers see both together.
     */
    private fun setDisplayedLeadsList(value: LinkedHashSet<Lead>) {
        _displayedLeadsList = value
        displayedLeadsList.value = getLastSortOption() to _displayedLeadsList.toList()
    }

    /**
     * Stores and retrieves the most recent user location for distance calculations.
     *
     * Used to calculate distance-to-current-location for leads.
     *
     */
    var bestEffortAtLocation: Location? = null

    /**
     * Enumeration of lead list types for selective updates.
     *
     * - **OWNED**: Updates only ownedLeads subset and reflects changes in displayedLeadsList
     * - **SHARED**: Updates only sharedLeads subset and reflects changes in displayedLeadsList
     * - **ALL**: Sorts and updates entire displayedLeadsList without filtering
     *
     */
    enum class ListType {
        OWNED,
        SHARED,
        ALL,
    }

    /**
     * Actor domain model for queued lead list update operations.
     *
     * Represents different update actions that can be queued in the actor channel.
     * Decouples action intent from processing logic.
     *
     */
    private sealed class LeadListUpdateActor {
        /**
         * Action to process a batch of leads for a list type.
         *
         * @property listType Whether this is for OWNED, SHARED or ALL leads
         * @property listItems Filtered leads to apply to the list
         */
        data class UpdateLoadList(
            val listType: ListType,
            val listItems: List<Lead> = emptyList(),
        ) : LeadListUpdateActor()

        /**
         * Action to apply real-time lead changes (additions, deletions, updates).
         *
         * @property event The LeadsChangedEvent containing change details
         */
        data class UpdateListItems(val event: SyncEvents.LeadsChangedEvent) : LeadListUpdateActor()
    }

    /**
     * Actor-based handler for thread-safe lead list updates.
     *
     * Uses Kotlin Channels to queue lead modifications and process them sequentially, preventing race conditions
     * when multiple threads attempt to update the leads data.
     *
     * **Processing:**
     * - Default: Launches in Dispatchers.Default (CPU-bound operations like sorting)
     * - [LeadListUpdateActor.UpdateLoadList]: For OWNED or SHARED, updates underlying set and merges into
     *   displayedLeadsList; for ALL, re-sorts displayedLeadsList
     * - [LeadListUpdateActor.UpdateListItems]: For change events, applies additions/deletions/updates in bulk
     *
     * **Thread Safety:**
     * All modifications to leads data structures must go through this actor to avoid synchronization issues.
     *
     */
    private val updateActor = viewModelScope.actor<LeadListUpdateActor>(Dispatchers.Default, capacity = 5) {
        // consumeEach handles one message at a time, so two updates never interleave. Each
        // handler, including its Main-thread hops, completes before the next message is taken.
        channel.consumeEach { actor ->
            when (actor) {
                is LeadListUpdateActor.UpdateLoadList -> when (actor.listType) {
                    ListType.OWNED,
                    ListType.SHARED,
                    -> processFilteredList(
                        actor.listItems,
                        actor.listType,
                    )

                    ListType.ALL -> {
                        // The ALL branch ignores listItems. It only re-sorts what is already
                        // displayed.
                        val lastSortOption = getLastSortOption()
                        val sortedList = LinkedHashSet(
                            _displayedLeadsList.sortedWith(ListComparator.getLeadListComparator(lastSortOption)),
                        )
                        // setDisplayedLeadsList assigns LiveData.value, which must happen on the
                        // main thread.
                        withContext(Dispatchers.Main) {
                            setDisplayedLeadsList(sortedList)
                        }
                    }
                }
                is LeadListUpdateActor.UpdateListItems -> updateLeadsChangeEvent(actor.event)
            }
        }
    }

    /**
     * Processes owned or shared lead list updates with optional location refresh.
     *
     * **Processing Workflow:**
     * 1. If list is empty, clear old items from displayedLeadsList
     * 2. Calculate new distances if location data available
     * 3. Merge filtered leads into displayedLeadsList (replacing old entries)
     * 4. Trigger list re-sort with updated data
     *
     * @param listItems Filtered lead list to process (may be empty)
     * @param listType OWNED or SHARED, indicating which subset to merge
     *
     */
    private suspend fun processFilteredList(
        listItems: List<Lead>,
        listType: ListType,
    ) {
        // An empty filter result removes that subset's leads from the display and empties the set.
        // No re-sort follows, because removal keeps the existing order.
        if (listItems.isEmpty()) {
            withContext(Dispatchers.Main) {
                isLoadingSearchResult.value = true
                if (listType == ListType.OWNED) {
                    _displayedLeadsList.removeAll(ownedLeads)
                    ownedLeads = mutableSetOf()
                } else {
                    _displayedLeadsList.removeAll(sharedLeads)
                    sharedLeads = mutableSetOf()
                }
                setDisplayedLeadsList(
                    LinkedHashSet(
                        _displayedLeadsList,
                    ),
                )
            }
            return
        }

        // Distances are computed before switching to Main, so the pmap work stays off the UI
        // thread.
        val updatedListItems = updateCurrentLocations(listItems)

        withContext(Dispatchers.Main) {
            if (listType == ListType.OWNED) {
                _displayedLeadsList.removeAll(ownedLeads)
                ownedLeads = updatedListItems.toMutableSet()
                _displayedLeadsList.addAll(ownedLeads)
            } else {
                _displayedLeadsList.removeAll(sharedLeads)
                sharedLeads = updatedListItems.toMutableSet()
                _displayedLeadsList.addAll(sharedLeads)
            }
            setDisplayedLeadsList(
                LinkedHashSet(_displayedLeadsList),
            )
        }
        // addAll appends the new leads at the end, so the list is re-sorted afterwards. The
        // unsorted set published just above is replaced once sorting finishes.
        updateList()
    }

    /**
     * Sorts and updates the displayed leads list based on current sort preference.
     *
     * **Processing:**
     * 1. Gets the user's current sort option
     * 2. Sorts the displayedLeadsList using appropriate comparator
     * 3. Converts to LinkedHashSet for uniqueness
     * 4. Updates the UI on Main dispatcher
     *
     * **Error Handling:**
     * If sorting fails, logs non-fatal exception with sort option details for debugging.
     *
     */
    private suspend fun updateList() {
        // sortedWith throws IllegalArgumentException when the comparator breaks its contract. In
        // that case the previously published, unsorted order stays on screen and only a non-fatal
        // is logged.
        try {
            val lastSortOption = getLastSortOption()
            val sortedList = LinkedHashSet(
                _displayedLeadsList
                    .sortedWith(
                        ListComparator.getLeadListComparator(
                            lastSortOption,
                        ),
                    ),
            )
            withContext(Dispatchers.Main) {
                setDisplayedLeadsList(sortedList)
            }
        } catch (exception: IllegalArgumentException) {
            // Maps the sort id to a readable name so the logged exception identifies which
            // comparator failed.
            val order =
                when (getLastSortOption()) {
                    R.id.option_ascending_appointment -> "option_ascending_appointment`"
                    R.id.option_descending_appointment -> "option_descending_appointment`"
                    R.id.option_ascending_name -> "option_ascending_name`"
                    R.id.option_descending_name -> "option_descending_name`"
                    R.id.option_ascending_distance -> "option_ascending_distance`"
                    R.id.option_descending_distance -> "option_descending_distance`"
                    else -> "unknown"
                }
            Log.exception(NonFatalException("Error in comparison algorithm $order", exception))
        }
    }

    /**
     * Recalculates distances for all displayed leads and posts the result to [shouldRefreshListLiveData].
     *
     */
    fun refreshLocations() {
        isLoadingSearchResult.value = true
        // Runs off the main thread, so the result is delivered with postValue.
        // isLoadingSearchResult is left true here and is cleared by updateProgress.
        val snapshot = _displayedLeadsList.toList()
        viewModelScope.launch(Dispatchers.Default) {
            val originalList = snapshot.pmap {
                it.updateDistanceToCurrentLocation(bestEffortAtLocation)
            }
            // The LinkedHashSet collapses any leads that compare equal after the update while
            // keeping display order.
            val uniqueList = LinkedHashSet(originalList)
            shouldRefreshListLiveData.postValue(uniqueList.toList())
        }
    }

    /**
     * Updates UI progress state after list operations complete.
     *
     * Sets empty state based on whether leads list is empty and hides the loading progress indicator.
     * Called after filter/sort operations complete.
     *
     */
    fun updateProgress() {
        // Empty state reflects the full displayed set, not the search-filtered dataset.
        isShowingEmptyState.value = _displayedLeadsList.isEmpty()
        isLoadingSearchResult.value = false
    }

    /**
     * Initiates lead deletion and propagates change event.
     *
     * **Workflow:**
     * 1. Posts a LeadsChangedEvent with deleted lead to event bus
     * 2. Launches a fire-and-forget coroutine to delete the lead
     * 3. Event listeners (e.g., onLeadsChangedEvent) handle UI updates asynchronously
     *
     * @param item The lead to delete
     *
     */
    fun deleteLead(item: Lead) {
        // The change event is posted before the delete runs, so the list drops the lead
        // immediately.
        EventBus.getInstance().post(
            SyncEvents.LeadsChangedEvent.ofDeletedLead(
                item,
            ),
        )
        // GlobalScope keeps the deletion running even after viewModelScope is cancelled when the
        // ViewModel is cleared.
        GlobalScope.launch {
            deleteLeadDeep(item)
        }
    }

    /**
     * Cleans up resources when the ViewModel is cleared.
     *
     * Ensures proper cleanup of async operations and event listeners:
     * - Cancels sorting job if running
     * - Closes the updateActor channel to stop consuming events
     * - Clears coroutine queued deferrals
     * - Unregisters from event bus
     *
     */
    override fun onCleared() {
        // Dropping the queue discards the reference to the last search. Its coroutine belongs to
        // viewModelScope, which is cancelled when the ViewModel is cleared.
        searchTextQueue = null
        sortingJob?.let { job ->
            job.cancel()
        }
        disposables.dispose()
        // After close, further sends to the actor throw, so no new update can be queued once the
        // ViewModel is cleared.
        updateActor.close()
        EventBus.getInstance().unregister(this)
    }

    /**
     * Event listener for upstream shared leads filter results.
     *
     * Receives filtered shared leads and queues them for processing through the updateActor.
     *
     * @param event Contains shared leads that match current filters
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSharedLeadsFilterUpdateEvent(event: FilterEvents.UpToDateFilteredSharedLeads) {
        val filteredItems = event.filteredItems
        // A null result leaves the current shared subset untouched. An empty list instead clears
        // it (see processFilteredList).
        if (filteredItems != null) {
            // send suspends while the buffer is full instead of dropping the request, so filter
            // results are never lost.
            viewModelScope.launch {
                updateActor.send(LeadListUpdateActor.UpdateLoadList(ListType.SHARED, filteredItems))
            }
        }
    }

    /**
     * Event listener for upstream owned leads filter results.
     *
     * Receives filtered owned leads and queues them for processing through the updateActor.
     *
     * @param event Contains owned leads that match current filters
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOwnedLeadsFilterUpdateEvent(event: FilterEvents.UpToDateFilteredOwnedLeads) {
        val filteredItems = event.filteredItems
        if (filteredItems != null) {
            viewModelScope.launch {
                updateActor.send(LeadListUpdateActor.UpdateLoadList(ListType.OWNED, filteredItems))
            }
        }
    }

    /**
     * Updates distance-to-current-location for leads if BEST EFFORT location is available.
     *
     * Uses parallel processing (pmap) to efficiently recalculate distances for all leads in the list.
     *
     * @param leadsList List of leads to update distances for
     * @return List with distance fields updated, or original list if location unavailable
     *
     */
    private suspend fun updateCurrentLocations(leadsList: List<Lead>): List<Lead> {
        // Without a location, leads are returned unchanged and keep whatever distance they already
        // had.
        return if (bestEffortAtLocation != null) {
            leadsList.pmap {
                it.updateDistanceToCurrentLocation(bestEffortAtLocation)
            }
        } else {
            leadsList
        }
    }

    /**
     * Event listener for leads change events (additions, deletions, updates).
     *
     * Queues the change event through updateActor for thread-safe processing when leads data changes externally.
     *
     * @param event Describes which leads were added, deleted, and/or updated
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadsChangedEvent(event: SyncEvents.LeadsChangedEvent) {
        viewModelScope.launch {
            updateActor.send(LeadListUpdateActor.UpdateListItems(event))
        }
    }

    /**
     * Filters incoming leads against active filters and adds matching items to local sets.
     *
     * **Steps:**
     * 1. Filter by owned/shared criteria
     * 2. When [shouldClear] is true, calculate new distances (if location available) for non-empty results
     * 3. If clearing: add matches to [ownedLeads] and [sharedLeads] sets
     * 4. If not clearing: remove stale versions from those sets and add the matches again
     * 5. If any matching leads exist -> post [LeadListUpdateActor.UpdateLoadList] with ALL type to refresh the UI
     *
     * @param list Leads to filter
     * @param shouldClear If true, adds matches to the filtered sets; if false, replaces existing entries
     *
     */
    internal suspend fun filterAndAddItems(
        list: Set<Lead>,
        shouldClear: Boolean,
    ) {
        // Both filters run on Default so that large sets are not evaluated on the main thread.
        val (filteredItemsForOwned, filteredItemsForShared) =
            withContext(Dispatchers.Default) {
                val filteredOwnedList = filtersRepository.ownedLeadsFilter.filterItems(list)
                val filteredSharedList = filtersRepository.sharedLeadsFilter.filterItems(list)

                if (!shouldClear) {
                    return@withContext filteredOwnedList to filteredSharedList
                }

                if (filteredSharedList.isNotEmpty()) {
                    updateCurrentLocations(filteredSharedList)
                }
                if (filteredOwnedList.isNotEmpty()) {
                    updateCurrentLocations(filteredOwnedList)
                }
                return@withContext filteredOwnedList to filteredSharedList
            }

        // New leads are only added. Updated leads go through updates(), which replaces the
        // existing instances.
        if (shouldClear) {
            add(
                filteredLeadsToAdd = filteredItemsForOwned,
                leadSetToAddTo = ownedLeads,
            )
            add(
                filteredLeadsToAdd = filteredItemsForShared,
                leadSetToAddTo = sharedLeads,
            )
        } else {
            updates(
                filteredIds = filteredItemsForOwned,
                leads = ownedLeads,
            )
            updates(
                filteredIds = filteredItemsForShared,
                leads = sharedLeads,
            )
        }

        // If nothing matched either filter, the display is unchanged and no re-sort is queued.
        if (filteredItemsForShared.isEmpty() && filteredItemsForOwned.isEmpty()) {
            return
        }
        // This usually runs inside the actor (through updateLeadsChangeEvent), so the re-sort is
        // queued behind the current message and runs only after the whole change event has been
        // applied.
        viewModelScope.launch {
            updateActor.send(
                LeadListUpdateActor.UpdateLoadList(
                    listType = ListType.ALL,
                ),
            )
        }
    }

    /**
     * Processes lead change events and updates collections accordingly.
     *
     * Called by actor after events are queued. Performs bulk add, remove, and update operations on the lead sets
     * based on event data.
     *
     * @param event Leads changed event with added, deleted, and updated leads
     *
     */
    private suspend fun updateLeadsChangeEvent(event: SyncEvents.LeadsChangedEvent) {
        val addedLeads = event.addedLeads
        val deletedLeads = event.deletedLeads
        val updatedLeads = event.updatedLeads

        // The set mutations below run on Main, matching processFilteredList. filterAndAddItems
        // switches to Default only for filtering and returns here before touching the sets.
        withContext(Dispatchers.Main) {
            // Deletions are applied before additions and updates, so a lead that appears in both
            // deletedLeads and addedLeads of one event ends up present.
            if (deletedLeads.isNotEmpty()) {
                ownedLeads.removeAll(deletedLeads)
                sharedLeads.removeAll(deletedLeads)
                _displayedLeadsList.removeAll(deletedLeads)
                // Deletions are published right away. Additions and updates become visible through
                // the ALL re-sort queued by filterAndAddItems.
                setDisplayedLeadsList(LinkedHashSet(_displayedLeadsList))
            }
            if (addedLeads.isNotEmpty()) {
                filterAndAddItems(addedLeads, true)
            }
            if (updatedLeads.isNotEmpty()) {
                filterAndAddItems(updatedLeads, false)
            }
        }
    }

    /**
     * Adds filtered leads to the set and displayed leads list.
     *
     * Transfers leads from the filtered list to the Set and main displayed leads list for UI display.
     *
     * @param filteredLeadsToAdd Leads that match current filters
     * @param leadSetToAddTo Set (owned or shared) to add leads to
     *
     */
    private fun add(
        filteredLeadsToAdd: List<Lead>,
        leadSetToAddTo: MutableSet<Lead>,
    ) {
        leadSetToAddTo.addAll(filteredLeadsToAdd)
        // Adds the whole target set, not just the new matches. Entries already in the
        // LinkedHashSet keep their current position, and new ones go to the end until the ALL
        // re-sort runs.
        _displayedLeadsList.addAll(leadSetToAddTo)
    }

    /**
     * Updates existing leads in the set and displayed list.
     *
     * Replaces leads with their updated versions in Sets:
     * 1. Removes old versions
     * 2. Adds updated versions
     *
     * @param filteredIds List of leads with updated data
     * @param leads Set to update
     *
     */
    private fun updates(
        filteredIds: List<Lead>,
        leads: MutableSet<Lead>,
    ) {
        val filteredUpdatedLeads = filteredIds
        // Remove leads from the Set and the displayed list
        leads.removeAll(filteredUpdatedLeads)
        // Removing before adding is required because adding an element equal to one already
        // present leaves the old instance in place. Removing first makes the updated instance
        // replace it.
        _displayedLeadsList.removeAll(
            filteredUpdatedLeads,
        )

        // Add the updated leads to the Set and the displayed list
        leads.addAll(filteredUpdatedLeads)
        _displayedLeadsList.addAll(filteredUpdatedLeads)
    }

    /**
     * Executes a filter action and updates UI with results.
     *
     * Common pattern for all filter operations:
     * 1. Runs the filter block (query evaluation)
     * 2. Updates UI on Main dispatcher with results and loading state
     *
     * @param actionBlock Function that returns filtered list
     *
     */
    private suspend fun filterAction(actionBlock: () -> List<Lead>) {
        val items = actionBlock()
        withContext(Dispatchers.Main) {
            // A finished search always clears the loading indicator that filterList set.
            isLoadingSearchResult.value = false
            filteredDataset.value = items
        }
    }

    /**
     * Filters displayed leads list by user search query on specified field.
     *
     * Supports searching by multiple fields:
     * - Business Name
     * - First/Last Name
     * - Street 1
     * - City
     * - Default (all fields)
     *
     * The query is converted to lowercase and trimmed.
     *
     * @param entry Search query text
     * @param by String resource ID identifying which field to search
     *
     */
    suspend fun filterList(
        entry: String,
        @StringRes by: Int,
    ) {
        // Locale.ROOT keeps lowercasing independent of the device language. For example, "  Smith
        // " becomes "smith".
        var query = entry.lowercase(Locale.ROOT).trim()
        // An empty query shows the whole displayed list and returns without starting or cancelling
        // a search.
        if (query.isEmpty()) {
            withContext(Dispatchers.Main) {
                filteredDataset.value = _displayedLeadsList.toList()
            }
            return
        } else {
            withContext(Dispatchers.Main) {
                isLoadingSearchResult.value = true
            }
        }

        // The queue holds at most the previous search. Polling it and then offering the new one
        // means only the newest query can publish, so typing "sm" then "smi" cancels the "sm"
        // search if it is still running.
        val queue = searchTextQueue ?: ConcurrentLinkedQueue<Deferred<Unit>>().also { searchTextQueue = it }
        val latestSearch = queue.poll()
        if (latestSearch?.isActive == true) {
            // Waits until the older search has actually stopped before the new one starts, so the
            // older result cannot overwrite filteredDataset after the newer one.
            latestSearch.cancelAndJoin()
        }
        val enqueue =
            viewModelScope.async(
                Dispatchers.Default,
            ) {
                runFilter(query, by)
            }
        queue.offer(enqueue)
    }

    /**
     * Dispatches filter execution to appropriate search method based on field type.
     *
     * Routes filter requests to field-specific filter methods (filterByBusinessName, filterByFirstName, etc.) or default
     * multi-field search.
     *
     * @param query Normalized (lowercase) search query
     * @param by String resource ID identifying the field to filter
     *
     */
    internal suspend fun runFilter(query: String, @StringRes by: Int) {
        // Searches the last published list from displayedLeadsList, which is already sorted, so
        // the results keep the current sort order.
        val items = displayedLeadsList.value?.second ?: emptyList()
        // by is a string resource id. Any id not listed falls through to the default search.
        when (by) {
            R.string.business_name -> filterAction { BusinessNameFilter(items, query)() }
            R.string.first_name -> filterAction { FirstNameFilter(items, query)() }
            R.string.last_name -> filterAction { LastNameFilter(items, query)() }
            R.string.street_1 -> filterAction { StreetFilter(items, query)() }
            R.string.city -> filterAction { CityFilter(items, query)() }
            else -> filterAction { AnyFieldFilter(items, query)() }
        }
    }
}
