/*
 * Shows the customer list in a vertical RecyclerView and embeds a child sort fragment whose menu
 * picks come back through onSortChanged. The current sort option is kept in sortOption. It is
 * seeded in onCreate from private shared preferences and written back on each accepted change, so
 * the last choice survives restarts. The adapter is built with each view. It is registered with
 * the event bus once the view exists, listens to location only while the fragment is resumed, and
 * is unregistered and dropped in onDestroyView.
 */
package com.ralsario.android.sales.universal.saleshub.customer

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.LocationManager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.nav.ScreenFragment
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import javax.inject.Inject

class CustomerListFragment : ScreenFragment(), CustomerListAdapter.CustomerListAdapterListener,
    CustomerListSortFragment.CustomerListSortListener {

    @Inject
    lateinit var locationManager: LocationManager

    private var customerListAdapter: CustomerListAdapter? = null

    /**
     * Menu item id of the sort in use, handed to the sort fragment through getSortOption.
     */
    private var sortOption = 0

    override val filterManager: FilterManager
        get() = FilterManagerFragment.getInstance().getFilterManager()

    override fun getSortOption(): Int {
        return sortOption
    }

    /**
     * Read fresh on each access. Falls back to ascending appointment order when no choice has been
     * stored yet.
     */
    private val defaultSortOption: Int
        get() = sharedPreferences.getInt(
            LAST_CUSTOMER_LIST_SORT_OPTION,
            R.id.option_ascending_appointment)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs first, so locationManager is set before onResume uses it.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)
        // Set here, before onCreateView, so the sort fragment's getSortOption already sees the
        // stored choice.
        sortOption = defaultSortOption
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_customer_list, container, false)
        val customerListCard = view.findViewById<RecyclerView>(R.id.customerListCard)
        customerListCard.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(lifecycleActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        customerListCard.layoutManager = layoutManager
        customerListAdapter = CustomerListAdapter(this)
        customerListCard.adapter = customerListAdapter

        val transaction: FragmentTransaction =
            childFragmentManager.beginTransaction()
        // Reuses a sort fragment the child manager already holds, such as one restored after
        // recreation, so a second copy is not added under the same tag.
        var fragment: CustomerListSortFragment? =
            childFragmentManager.findFragmentByTag(TAG_CUSTOMER_LIST_SORT_FRAGMENT) as CustomerListSortFragment?

        if (fragment == null) {
            fragment = CustomerListSortFragment.newInstance()
            transaction.add(R.id.customer_sort_container,
                fragment,
                TAG_CUSTOMER_LIST_SORT_FRAGMENT)
        }
        // A commit happens only when a new fragment was added.
        if (!transaction.isEmpty) {
            transaction.commit()
        }
        // Runs for both new and found fragments, because a restored fragment is a fresh object
        // whose listener starts as null.
        fragment.setSortChangedListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getInstance().register(customerListAdapter)
    }

    override fun onSortChanged(option: Int) {
        trackAction("customerListFragmentOnSortChanged", valuesOf("option", option))
        // Negative options are still tracked but change neither the adapter nor the stored
        // preference.
        if (option < 0) {
            return
        }

        // Null-safe, since a callback after onDestroyView finds no adapter. The option is still
        // saved.
        customerListAdapter?.onSortChanged(option)
        sortOption = option
        sharedPreferences.edit().putInt(LAST_CUSTOMER_LIST_SORT_OPTION, option).apply()
    }

    override fun onResume() {
        super.onResume()
        // Location updates reach the adapter only between onResume and onPause.
        customerListAdapter?.let { locationManager.addLocationListener(it) }
    }

    override fun onPause() {
        super.onPause()
        customerListAdapter?.let { locationManager.removeLocationListener(it) }
    }

    override fun onDestroyView() {
        // Unregisters the same instance registered in onViewCreated, before the reference is
        // cleared.
        EventBus.getInstance().unregister(customerListAdapter)
        customerListAdapter = null
        super.onDestroyView()
    }

    companion object {

        private const val TAG_CUSTOMER_LIST_SORT_FRAGMENT = "customer_list_sort_fragment"
        private const val LAST_CUSTOMER_LIST_SORT_OPTION = "LastCustomerListSortOption"
        private const val SHARED_PREFS_NAME = "com.ralsario.CustomerListFragment"

        fun newInstance(): CustomerListFragment {
            return CustomerListFragment()
        }

        /**
         * Lives in the companion so clearSharedPreferences works without a fragment instance. Each
         * access fetches the preferences from the application.
         */
        private val sharedPreferences: SharedPreferences
            get() = Application.getInstance()
                .getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

        @JvmStatic
        fun clearSharedPreferences() {
            // Removes every key in this preferences file, so the next onCreate falls back to the
            // default sort.
            sharedPreferences.edit().clear().apply()
        }
    }
}
