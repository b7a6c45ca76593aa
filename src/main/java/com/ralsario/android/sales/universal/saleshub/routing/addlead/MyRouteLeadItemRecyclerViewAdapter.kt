package com.ralsario.android.sales.universal.saleshub.routing.addlead

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.saleshub.routing.enums.SortLeadsBy

class MyRouteLeadItemRecyclerViewAdapter(
    private val listParentInteractionListener: OnListParentInteraction
) : RecyclerView.Adapter<MyRouteLeadItemRecyclerViewAdapter.ViewHolder>() {

    /**
     * Leads shown in the list
     */
    private var mValues: MutableList<Lead> = ArrayList()

    /**
     * A map of selected leads (lead.id to selected) so that we don't have to reset selections
     * as the user sorts/filters their list of options
     */
    private var mSelectedMap: MutableMap<Long, Boolean> = mutableMapOf()

    /**
     * Click listener for each list item, toggles the selection of its lead
     */
    private val mOnClickListener = View.OnClickListener { v ->
        val item = v.tag as Lead
        // A lead with no entry in the map counts as unselected, so the first click on any row
        // selects it.
        val selectionQuery = mSelectedMap[item.id] ?: false
        mSelectedMap[item.id!!] = !selectionQuery
        val checkBox = v.findViewById<CheckBox>(R.id.checkbox_select)
        checkBox.isChecked = mSelectedMap[item.id!!] ?: false

        listParentInteractionListener.onSingleItemSelected(mSelectedMap[item.id!!] ?: false)
        // This checks every lead now shown. A lead with no entry in the map counts as
        // unselected.
        if (!mValues.all { mSelectedMap[it.id] ?: false }) {
            // A partial state is only reported when this click selected the lead. A deselect
            // reports only through onSingleItemSelected.
            if (!selectionQuery) {
                listParentInteractionListener.partialItemsSelected()
            }
        } else {
            listParentInteractionListener.allItemsSelected()
        }
    }

    /**
     * Parent with interaction listener meant to update the parent fragment with any user actions
     * taken on the child
     */
    interface OnListParentInteraction {
        fun onSingleItemSelected(checked: Boolean)
        fun allItemsSelected()
        fun partialItemsSelected()
    }

    /**
     * Get the list of selected IDs
     */
    val selectedIds: List<Long> get() {
        // Ids stay in the map when a lead leaves the list, so this can return leads that are not
        // shown.
        return mSelectedMap.filter { it.value }.keys.toList()
    }

    /**
     * Set a list of ids to selected
     */
    fun selectStatusById(idsToSelect: List<Long>) {
        // This only adds selections. Ids not in the list keep whatever state they already had.
        idsToSelect.forEach {
            mSelectedMap[it] = true
        }
        notifyDataSetChanged()
    }

    /**
     * Set all items to selected
     */
    fun selectAll() {
        mValues.forEach {
            mSelectedMap[it.id!!] = true
        }
        notifyDataSetChanged()
    }

    /**
     * Deselect all
     */
    fun deSelectAll() {
        // Only leads in the current list are cleared. Selected ids not shown stay selected.
        mValues.forEach {
            mSelectedMap[it.id!!] = false
        }
        notifyDataSetChanged()
    }

    /**
     * Set the leads to show, sorted by status
     */
    fun setData(leadsData: List<Lead>) {
        mValues = leadsData.toMutableList()
        // A new list is always sorted by status ascending, whatever sort was chosen before.
        sortListBy(SortLeadsBy.Status, true)
        notifyDataSetChanged()
    }

    /**
     * Sort the list of leads by a given property
     */
    fun sortListBy(sortBy: SortLeadsBy, sortAscending: Boolean) {
        if (sortAscending) {
            // Each sort builds a new list and replaces mValues. Leads with equal keys keep their
            // current order.
            mValues = mValues.sortedBy { item ->
                when (sortBy) {
                    SortLeadsBy.Status -> item.status.name
                    SortLeadsBy.Name -> item.nameBusinessFirst
                    SortLeadsBy.City -> item.address.city
                    SortLeadsBy.State -> item.address.state
                    SortLeadsBy.PostalCode -> item.address.postalCode
                }
            }.toMutableList()
        } else {
            mValues = mValues.sortedByDescending { item ->
                when (sortBy) {
                    SortLeadsBy.Status -> item.status.name
                    SortLeadsBy.Name -> item.nameBusinessFirst
                    SortLeadsBy.City -> item.address.city
                    SortLeadsBy.State -> item.address.state
                    SortLeadsBy.PostalCode -> item.address.postalCode
                }
            }.toMutableList()
        }
        notifyDataSetChanged()
    }

    /**
     * Create the view
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.route_add_lead_list_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Bind the views to the content
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mNameView.text = item.nameBusinessFirst
        holder.mAddressView.text = item.address.singleLineAddress()

        // Get the selection status from the map, (get rid of null pointers before they happen)
        holder.mCheckBoxView.isChecked = mSelectedMap[item.id!!] ?: false

        val statusIcon = item.status.buttonDrawable
        holder.mStatusView.setImageDrawable(statusIcon)

        with(holder.mView) {
            // The click listener reads this tag back as a Lead, so it must be set on every bind.
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    /**
     * Get the total number of list items
     */
    override fun getItemCount(): Int = mValues.size

    /**
     * ViewHolder class
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mNameView: TextView = mView.findViewById(R.id.text_name_n_business)
        val mAddressView: TextView = mView.findViewById(R.id.text_start_address)
        val mCheckBoxView: CheckBox = mView.findViewById<CheckBox>(R.id.checkbox_select).apply {
            // The checkbox handles its own clicks. Forwarding to the parent runs the row's toggle
            // once, and that toggle then sets the checked state.
            setOnClickListener {
                // The view itself, calls the onClickListener from its parent
                (parent as View).callOnClick()
            }
        }
        val mStatusView: ImageView = mView.findViewById(R.id.image_lead_status)

        override fun toString(): String {
            return super.toString() + " '" + mNameView.text + "'"
        }
    }
}
