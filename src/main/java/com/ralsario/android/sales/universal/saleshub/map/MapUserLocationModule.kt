/*
 * Keeps the user locations shown on the map in step with the filter and with sync changes. It
 * pushes the differences into the view model's items and asks the view to recluster after each
 * change. A full filter result, requested at construction, is applied as a diff against the
 * visible set. Sync changes add filtered new locations and remove deleted ones. Both handlers
 * return early while showRouteLeadsOnly is set, but hideUserLocations does not.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ralsario.android.sales.universal.events.FilterEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment

import kotlinx.coroutines.CoroutineScope

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MapUserLocationModule(
    private val viewModel: MapViewModel
) : CoroutineScope by viewModel.viewModelScope {

    private val filterManager: FilterManager = FilterManagerFragment.getInstance().getFilterManager()

    private val _visibleUserLocations = MutableLiveData<Set<UserLocation>>(emptySet())
    val visibleUserLocations: LiveData<Set<UserLocation>> = _visibleUserLocations

    init {
        showUserLocations()
    }

    fun showUserLocations() {
        if (!viewModel.showRouteLeadsOnly) {
            filterManager.userLocationFilter.postEvent()
        }
    }

    fun hideUserLocations() {
        // Removes whatever is visible before the set is cleared; if it were cleared first, nothing
        // would be removed from the view model.
        viewModel.removeItems(visibleUserLocations.value.orEmpty())
        cluster()
        _visibleUserLocations.value = emptySet()
    }

    private fun cluster() {
        viewModel.viewEvents.sendEvent(ClusterEvent)
    }

    private fun setUserLocationResult(userLocations: List<UserLocation>) {
        if (viewModel.showRouteLeadsOnly) {
            return
        }

        val visibleLocations = visibleUserLocations.value ?: emptySet()
        // Only differences touch the view model: with visible {A, B} and result [B, C], A is
        // removed, C is added and B stays.
        val toRemove = visibleLocations - userLocations
        val toAdd = userLocations - visibleLocations

        viewModel.removeItems(toRemove)
        viewModel.addItems(toAdd)
        cluster()

        _visibleUserLocations.value = userLocations.toSet()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpToDateFilteredUserLocationsEvent(e: FilterEvents.UpToDateFilteredUserLocations) {
        setUserLocationResult(userLocations = e.filteredItems)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLocationsChanged(e: SyncEvents.UserLocationsChangedEvent) {
        if (viewModel.showRouteLeadsOnly) {
            return
        }

        val added = e.addedLocations
        val deleted = e.deletedLocations

        // When both lists are empty, nothing changes and no cluster event is sent.
        if (added.isNotEmpty() || deleted.isNotEmpty()) {
            // New locations pass through the current filter before they are shown, while deletions
            // go straight to removeItems whether or not they were visible.
            val filteredAdded = filterManager.userLocationFilter.filterItems(added)
            viewModel.addItems(filteredAdded)
            viewModel.removeItems(deleted)
            cluster()

            val currentVisible = visibleUserLocations.value ?: emptySet()
            // For example, with current {A, B}, deleted [B] and filteredAdded [C], the new set is
            // {A, C}.
            val updatedVisible = (currentVisible - deleted) union filteredAdded
            _visibleUserLocations.value = updatedVisible
        }
    }
}
