/*
 * Shows a list of form status records in a RecyclerView, one row per record. displayFormStatuses
 * swaps in the whole list and redraws every row, and each row shows the record's colour, event
 * name, creation time and description. The view holder is inner, though its binding is all it
 * uses.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.databinding.ItemFormStatusBinding
import com.ralsario.android.sales.universal.model.FormStatusRecord
import com.ralsario.android.util.extensions.toDateTimeString
import java.text.DateFormat

class FormHistoryAdapter : RecyclerView.Adapter<FormHistoryAdapter.FormStatusViewHolder>() {

    // region properties
    private var items: List<FormStatusRecord> = emptyList()
    // endregion properties

    // region public functions
    fun displayFormStatuses(formsStatuses: List<FormStatusRecord>) {
        // The list is stored as passed, with no copy made, and notifyDataSetChanged rebinds every
        // visible row, not only the rows that changed.
        items = formsStatuses
        notifyDataSetChanged()
    }
    // endregion public functions

    // region overrides
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormStatusViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val binding = ItemFormStatusBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FormStatusViewHolder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FormStatusViewHolder, position: Int) {
        val item = items[position]
        holder.bindItem(item)
    }
    // endregion overrides

    // region view holder
    inner class FormStatusViewHolder(val binding: ItemFormStatusBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindItem(status: FormStatusRecord) {
            binding.apply {
                // Tints the status image with the record's colour.
                statusColor.setColorFilter(status.color)
                statusEvent.text = status.event
                // Uses a long date style with a short time style for the record's visible creation
                // time.
                statusCreated.text = status.visibleCreated.toDateTimeString(DateFormat.LONG, DateFormat.SHORT)
                statusDescription.text = status.description
            }
        }
    }
    // endregion view holder
}
