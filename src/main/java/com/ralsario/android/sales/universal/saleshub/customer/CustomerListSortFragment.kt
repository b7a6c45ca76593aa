/*
 * Shows a floating sort button that opens a popup menu of sort options and reports picks to a
 * listener set by the host. The menu is built on the first click and reused until the view is
 * destroyed. When the menu is built, the item matching the listener's current option is checked.
 * After that, lastSortOption keeps repeat picks of the same item from being reported again.
 */
package com.ralsario.android.sales.universal.saleshub.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.extensions.lifecycleActivity
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf

class CustomerListSortFragment : Fragment() {

    private var listener: CustomerListSortListener? = null
    /**
     * Starts at 0 rather than the listener's option, so the first pick is reported even when it
     * matches the sort already in use.
     */
    private var lastSortOption = 0
    private var sortButton: FloatingActionButton? = null
    private var sortMenu: PopupMenu? = null

    interface CustomerListSortListener {
        fun onSortChanged(option: Int)
        fun getSortOption(): Int
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_lead_list_sort, container, false)
        sortButton = view.findViewById(R.id.fab_sort)
        sortButton?.setOnClickListener {
            trackAction("customerListSortFragmentSortButtonClick")
            showPopupMenu()
        }
        return view
    }

    override fun onDestroyView() {
        // Cleared so that the first click after the view is recreated builds a new menu anchored
        // to the new button.
        sortMenu = null
        sortButton = null
        super.onDestroyView()
    }

    private fun showPopupMenu() {
        if (sortMenu == null) {
            sortMenu = PopupMenu(lifecycleActivity, sortButton)
            sortMenu?.inflate(R.menu.customer_sort_options)
            sortMenu?.setOnMenuItemClickListener { item ->
                trackAction("customerListSortMenuItemClick", valuesOf("item", item.title))
                item.isChecked = true
                // The item is checked on every pick, but only a change of item reaches the
                // listener.
                if (item.itemId != lastSortOption) {
                    listener?.onSortChanged(item.itemId)
                    lastSortOption = item.itemId
                }
                true
            }
            // The initial check comes from the listener. For example, option_descending_distance
            // maps to 3, which checks the fourth item.
            if (lastSelected != -1) {
                val item = sortMenu?.menu?.getItem(lastSelected)
                item?.isChecked = true
            }
        }
        sortMenu?.show()
    }

    // Position in the sort menu of the listener's current sort option, or -1 without a listener.
    private val lastSelected: Int
        get() {
            val theListener = listener ?: return -1
            // These positions must follow the item order in the menu resource. Any other id,
            // including the host's default ascending appointment option, maps to position 5.
            return when (theListener.getSortOption()) {
                R.id.option_ascending_name -> 0
                R.id.option_descending_name -> 1
                R.id.option_ascending_distance -> 2
                R.id.option_descending_distance -> 3
                R.id.option_ascending_sale_date -> 4
                else -> 5
            }
        }

    /**
     * The host calls this on each of its view creations. Passing null stops picks from being
     * reported.
     */
    fun setSortChangedListener(listener: CustomerListSortListener?) {
        this.listener = listener
    }

    companion object {
        fun newInstance(): CustomerListSortFragment {
            return CustomerListSortFragment()
        }
    }
}
