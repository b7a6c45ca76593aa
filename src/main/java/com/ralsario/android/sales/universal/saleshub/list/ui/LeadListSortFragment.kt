/*
 * Shows a floating sort button that opens a popup menu of lead sort options and reports a newly
 * chosen option to the parent fragment. The menu is built on the first click, with the item
 * matching the parent's current sort checked. After that it is reused until the view is destroyed.
 * The id of the last pick is saved in instance state, so reselecting the same option after a
 * restore sends no callback.
 */
package com.ralsario.android.sales.universal.saleshub.list.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CheckResult
import androidx.annotation.IdRes
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf

class LeadListSortFragment : Fragment() {
    private var sortButton: FloatingActionButton? = null
    private var sortMenu: PopupMenu? = null
    /**
     * This is the parent fragment, or null if the parent does not implement the interface, in
     * which case sort changes are dropped.
     */
    private var listener: LeadListSortListener? = null
    /**
     * This holds a menu item id, not a menu position; showPopupMenu compares it with the tapped
     * item's id.
     */
    private var lastSortOption = 0

    interface LeadListSortListener {
        @get:IdRes
        val sortOption: Int
        fun onSortChanged(@IdRes option: Int)
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun getLastSelected():Int{
        return when (listener?.sortOption ?: 0) {
            R.id.option_ascending_name -> 0
            R.id.option_descending_name -> 1
            R.id.option_ascending_distance -> 2
            R.id.option_descending_distance -> 3
            R.id.option_ascending_appointment -> 4
            else -> 5
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.listener = parentFragment as? LeadListSortListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_lead_list_sort, container, false)
        sortButton = rootView.findViewById<View>(R.id.fab_sort) as FloatingActionButton
        sortButton?.setOnClickListener {
            trackAction("leadListSortFragmentSortButtonClick")
            showPopupMenu()
        }
        if (null != savedInstanceState) {
            lastSortOption = savedInstanceState.getInt(LAST_SORT_OPTION)
        }
        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(LAST_SORT_OPTION, lastSortOption)
    }

    override fun onDestroy() {
        super.onDestroy()
        Application.getRefWatcher().watch(this)
        Application.getRefWatcher().watch(this.sortMenu)
        Application.getRefWatcher().watch(this.listener)
    }

    override fun onDestroyView() {
        Application.getRefWatcher().watch(this.view)
        Application.getRefWatcher().watch(this.sortButton)
        // The popup is anchored to the old button, so it is dropped with the view and rebuilt by
        // the next click.
        sortMenu = null
        sortButton = null
        super.onDestroyView()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showPopupMenu() {
        // This returns with no popup when the view, and so the button, is gone.
        val button: View = this.sortButton ?: return
        var popupMenu = this.sortMenu
        if (null == popupMenu) {
            popupMenu = PopupMenu(requireContext(), button)
            popupMenu.inflate(R.menu.lead_sort_options)
            popupMenu.setOnMenuItemClickListener { item ->
                trackAction("leadListSortFragmentSortMenuItemClick", valuesOf("item", item.title))
                item.isChecked = true
                // Picking the already active option only rechecks it, with no callback.
                if (item.itemId != this.lastSortOption) {
                    listener?.onSortChanged(item.itemId)
                    this.lastSortOption = item.itemId
                } // end if
                return@setOnMenuItemClickListener true
            }
            val lastSelection = this.getLastSelected()
            if (lastSelection != -1) {
                popupMenu.menu.getItem(lastSelection).isChecked = true
            } // end if
            this.sortMenu = popupMenu
        } // end if
        popupMenu.show()
    }

    companion object {
        private const val LAST_SORT_OPTION = "last_sort_option"

        /**
         * Creates an instance of the [LeadListSortFragment].
         *
         * @return An instance of the [LeadListSortFragment]
         */
        @CheckResult
        fun newInstance(): LeadListSortFragment {
            val fragment = LeadListSortFragment()
            // An empty argument bundle is attached even though nothing is put in it.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
