/*
 * Mirrors the filtered customer list onto the map. Each filtered result removes the previous
 * customer items from the view model, adds the new ones and triggers a recluster.
 * visibleCustomerSet remembers what was added, so exactly those items can be removed next time. A
 * customer sync change only asks the filter to post again instead of editing markers.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.lifecycle.viewModelScope
import com.ralsario.android.sales.universal.events.FilterEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.transients.Customer
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment
import kotlinx.coroutines.CoroutineScope
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MapCustomerModule(private val viewModel: MapViewModel) : CoroutineScope by viewModel.viewModelScope {
    private val filterManager: FilterManager = FilterManagerFragment.getInstance().filterManager
    /**
     * Removal depends on this set, so it may be cleared only after removeAllCustomerMarkers has
     * run.
     */
    private val visibleCustomerSet = HashSet<Customer>()

    init {
        showCustomers()
    }

    fun showCustomers() {
        if (!viewModel.showRouteLeadsOnly) {
            filterManager.customerFilter.postEvent()
        }
    }

    fun hideCustomers() {
        removeAllCustomerMarkers()
        visibleCustomerSet.clear()
        cluster()
    }

    private fun cluster() {
        viewModel.viewEvents.sendEvent(ClusterEvent)
    }

    /**
     * The order matters: remove the old items while the set still holds them, then swap the set's
     * contents, add the new items and recluster.
     */
    private fun replaceCustomersOnMap(customers: List<Customer>) {
        if (viewModel.showRouteLeadsOnly) {
            return
        }
        removeAllCustomerMarkers()
        visibleCustomerSet.clear()
        visibleCustomerSet.addAll(customers)
        viewModel.addItems(customers)
        cluster()
    }

    private fun removeAllCustomerMarkers() {
        viewModel.removeItems(visibleCustomerSet.filter { it.position != null })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpToDateFilteredCustomersEvent(event: FilterEvents.UpToDateFilteredCustomers) {
        // Only customers with a position are placed, and a null result clears the map.
        val customers = event.getFilteredItems()?.filter { it.position != null }
        replaceCustomersOnMap(customers ?: emptyList())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomersChangedEvent(event: SyncEvents.CustomersChangedEvent) {
        // Re-posts the customer filter rather than applying the changed customers directly.
        showCustomers()
    }
}
