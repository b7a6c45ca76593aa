/*
 * RecyclerView adapter listing customers from the global cache, filtered by the listener's
 * FilterManager and ordered by the listener's current sort option. Every new list goes through
 * setCustomerResult, which replaces the contents, re-sorts and notifies; this happens at
 * construction, on filter or sync events and on a new location. The last location fix is kept in
 * one field. That field drives both the distance text and the distance sorts, so those rows stay
 * blank and those sorts do nothing until a fix arrives. The @Subscribe handlers receive events on
 * the main thread only while the adapter is registered with the event bus.
 */
package com.ralsario.android.sales.universal.saleshub.customer

import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.common.annotations.VisibleForTesting
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.FilterEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.transients.Customer
import com.ralsario.android.sales.universal.saleshub.EMPTY_FIELD
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.util.LocalizationHelper
import com.ralsario.android.util.iconrendering.IconRenderer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class CustomerListAdapter(private val listener: CustomerListAdapterListener) :
        RecyclerView.Adapter<CustomerListAdapter.CustomerViewHolder>(), LocationManager.OnLocationUpdatedListener {

    /**
     * The backing list that binding reads; it is only replaced in place and sorted in place.
     */
    private val currentCustomerList: MutableList<Customer> = ArrayList()
    /**
     * Null until the first fix; it is only overwritten, never cleared.
     */
    private var bestEffortAtLocation: Location? = null

    init {
        // Runs during construction, so the listener's filterManager and getSortOption must already
        // work when the adapter is created.
        loadFilteredCustomers()
    }

    private fun loadFilteredCustomers() {
        val allCustomers = Application.getGlobalCache().customerList
        val filteredCustomers = listener.filterManager.customerFilter.filterItems(allCustomers)
        setCustomerResult(filteredCustomers)
    }

    /**
     * An earlier fix, if any, stays in use.
     */
    override fun failedToGetLocation() {

    }

    override fun currentLocationFound(currentLocation: Location) {
        bestEffortAtLocation = currentLocation
        val sortOption = listener.getSortOption()
        // Only the distance orders depend on location, so only they need a re-sort; otherwise a
        // rebind is enough to refresh the distance text.
        if (sortOption == R.id.option_ascending_distance || sortOption == R.id.option_descending_distance) {
            onSortChanged(sortOption)
        } else {
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.customer_list_item, parent, false)
        return CustomerViewHolder(view)
    }

    override fun onBindViewHolder(holder: CustomerViewHolder, position: Int) {
        currentCustomerList[position].apply {
            // The holder carries the customer id alongside its views.
            holder.customerId = customerId
            setName(holder, this)
            setDistance(holder, this)
            setSaleDate(holder, this)
            setAddress(holder, this)
            holder.customerStatusImage.setImageDrawable(IconRenderer.renderCustomerListImage(active))
        }
    }

    private fun setName(holder: CustomerViewHolder, customer: Customer) {
        val customerName = holder.customerName
        customerName.text = customer.title
    }

    private fun setDistance(holder: CustomerViewHolder, customer: Customer) {
        val textView = holder.customerDistance
        val lat = customer.latitude
        val lon = customer.longitude

        // A local copy of the var, so the null check smart-casts and holds for the whole block.
        val bestEffortAtLocation = bestEffortAtLocation

        if (bestEffortAtLocation != null && lat != null && lon != null) {
            // Only the coordinates of this Location are used, for distanceTo.
            val customerLocation = Location("?")
            customerLocation.latitude = lat
            customerLocation.longitude = lon

            // distanceTo gives meters as a Float, and LocalizationHelper formats that value.
            val distanceInMeters = bestEffortAtLocation.distanceTo(customerLocation)
            textView.text = LocalizationHelper.formattedDistance(distanceInMeters)
        } else {
            textView.text = EMPTY_FIELD
        }
    }

    private fun setSaleDate(holder: CustomerViewHolder, customer: Customer) {
        holder.customerSaleDate.text = customer.stringDate
    }

    private fun setAddress(holder: CustomerViewHolder, customer: Customer) {
        // The address is written only in NAME_ADDRESS mode; the safe call skips layouts that lack
        // the view.
        if (Application.getGlobalCache().customerLocatorStatus == GlobalCache.CustomerLocatorStatus.NAME_ADDRESS) {
            holder.customerAddress?.text = customer.snippet
        }
    }

    override fun getItemCount() = currentCustomerList.size

    private fun setCustomerResult(customerResult: List<Customer>?) {
        // A null result is ignored and the current list stays.
        customerResult?.let {
            currentCustomerList.clear()
            currentCustomerList.addAll(customerResult)
            onSortChanged(listener.getSortOption())
        }
    }

    fun onSortChanged(itemId: Int) {
        // An unknown id falls back to sale date, newest first; the distance options with no fix
        // leave the order unchanged but still notify.
        when (itemId) {
            R.id.option_ascending_name ->
                currentCustomerList.sortWith(CustomerNameComparator(true))
            R.id.option_descending_name ->
                currentCustomerList.sortWith(CustomerNameComparator(false))
            R.id.option_ascending_distance -> {
                val bestEffortAtLocation = bestEffortAtLocation
                if (bestEffortAtLocation != null) {
                    currentCustomerList.sortWith(CustomerDistanceComparator(true, bestEffortAtLocation))
                }
            }
            R.id.option_descending_distance -> {
                val bestEffortAtLocation = bestEffortAtLocation
                if (bestEffortAtLocation != null) {
                    currentCustomerList.sortWith(CustomerDistanceComparator(false, bestEffortAtLocation))
                }
            }
            R.id.option_ascending_sale_date ->
                currentCustomerList.sortWith(CustomerSaleDateComparator(true))
            R.id.option_descending_sale_date ->
                currentCustomerList.sortWith(CustomerSaleDateComparator(false))
            else ->
                currentCustomerList.sortWith(CustomerSaleDateComparator(false))
        }
        notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpToDateFilteredCustomersEvent(event: FilterEvents.UpToDateFilteredCustomers) {
        // Event lists replace the cache-loaded list directly, without refiltering.
        setCustomerResult(event.filteredItems)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomersChangedEvent(event: SyncEvents.CustomersChangedEvent) {
        // Re-reads and refilters the whole cache after a sync change.
        loadFilteredCustomers()
    }

    class CustomerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val customerName: TextView = itemView.findViewById(R.id.customer_name)
        val customerDistance: TextView = itemView.findViewById(R.id.customer_distance)
        val customerSaleDate: TextView = itemView.findViewById(R.id.customer_sale_date)
        /**
         * Nullable because findViewById returns null when the inflated layout has no address view.
         */
        val customerAddress: TextView? = itemView.findViewById(R.id.customer_address)
        val customerStatusImage: ImageView = itemView.findViewById(R.id.status_icon)
        var customerId: String? = null
    }

    interface CustomerListAdapterListener {
        fun getSortOption(): Int
        val filterManager: FilterManager
    }

    /**
     * Each subclass applies the direction itself while keeping missing values last.
     */
    abstract class CustomerComparator(var ascending: Boolean) : Comparator<Customer>

    private inner class CustomerNameComparator(ascending: Boolean) : CustomerComparator(ascending) {
        override fun compare(lhs: Customer, rhs: Customer): Int {
            // Sorting uses fullName, not the title shown in the row.
            val lhsName = lhs.fullName
            val rhsName = rhs.fullName

            return when {
                // Blank or null names go last in both directions. Ascending, ["", "Bob", "Al"]
                // becomes Al, Bob, "". The String compareTo is case-sensitive, so "alice" sorts
                // after "Bob".
                lhsName.isNullOrBlank() -> if (rhsName.isNullOrBlank()) 0 else 1
                rhsName.isNullOrBlank() -> -1
                else -> if (ascending) lhsName.compareTo(rhsName) else rhsName.compareTo(lhsName)
            }
        }
    }

    /**
     * Public for tests, unlike the other comparators.
     */
    @VisibleForTesting
    class CustomerDistanceComparator(ascending: Boolean, private val location: Location) : CustomerComparator(ascending) {

        /**
         * Two reused Location objects, so comparisons don't allocate; their values change on every
         * compare.
         */
        private val customerLocation1 = Location("?")
        private val customerLocation2 = Location("?")

        override fun compare(lhs: Customer, rhs: Customer): Int {
            // A customer without full coordinates goes after those with coordinates, whatever the
            // direction.
            if ((lhs.latitude == null || lhs.longitude == null) && (rhs.latitude == null || rhs.longitude == null)) {
                return 0
            }

            if (rhs.latitude == null || rhs.longitude == null) {
                return -1
            }

            if (lhs.latitude == null || lhs.longitude == null) {
                return 1
            }

            customerLocation1.latitude = lhs.latitude!!
            customerLocation1.longitude = lhs.longitude!!

            customerLocation2.latitude = rhs.latitude!!
            customerLocation2.longitude = rhs.longitude!!

            val distance1 = location.distanceTo(customerLocation1)
            val distance2 = location.distanceTo(customerLocation2)

            // Ascending with distances of 100 m and 250 m, the result is negative, so lhs comes
            // first; descending reverses it.
            return if (ascending) distance1.compareTo(distance2) else distance2.compareTo(distance1)
        }
    }

    private class CustomerSaleDateComparator(ascending: Boolean) : CustomerComparator(ascending) {
        override fun compare(lhs: Customer, rhs: Customer): Int {
            val lhsSaleDate = lhs.saleDate
            val rhsSaleDate = rhs.saleDate
            return when {
                // Customers with no sale date go last in both directions; two missing dates count
                // as equal.
                lhsSaleDate == null -> if (rhsSaleDate == null) 0 else 1
                rhsSaleDate == null -> -1
                else -> if (ascending) lhsSaleDate.compareTo(rhsSaleDate) else rhsSaleDate.compareTo(lhsSaleDate)
            }
        }
    }
}
