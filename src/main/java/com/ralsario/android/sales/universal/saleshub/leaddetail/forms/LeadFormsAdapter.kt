/*
 * Shows one row per form, each with the lead's current status for that form, and turns a tap on a
 * row into a FormData handed to onClickListener. displayForms replaces the list. onBindViewHolder
 * looks up the lead's form data by the form's formId and passes it, possibly null, to bind. bind
 * fills in the status and decides whether the row responds to taps.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.databinding.ItemLeadFormBinding
import com.ralsario.android.sales.universal.model.Form
import com.ralsario.android.sales.universal.model.FormData
import com.ralsario.android.sales.universal.model.Lead

class LeadFormsAdapter(
    val lead: Lead,
    val onClickListener: (formData: FormData) -> Unit
) : RecyclerView.Adapter<LeadFormsAdapter.LeadFormViewHolder>() {

    private var items: List<Form> = emptyList()
    /**
     * Read from the lead once, when the adapter is built; onBindViewHolder looks entries up in it
     * by formId.
     */
    private val formData = lead.formData

    fun displayForms(forms: List<Form>) {
        items = forms
        // Redraws the whole list with no item diffing, so every visible row is bound again.
        notifyDataSetChanged()
    }

    inner class LeadFormViewHolder(val binding: ItemLeadFormBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(form: Form, formData: FormData?) {
            binding.name.text = form.name

            val statusRecord = formData?.currentStatusRecord
            if (statusRecord != null) {
                binding.statusColor.visibility = View.VISIBLE
                binding.statusColor.setColorFilter(statusRecord.color)
                binding.statusState.text = statusRecord.state
            } else {
                // INVISIBLE, unlike GONE, keeps the swatch's space in the layout.
                binding.statusColor.visibility = View.INVISIBLE
                binding.statusState.text = "- -"
            }
            // A row is tappable if it already has form data or the lead allows edits. Holders are
            // reused, so the else branch clears any listener left over from a previous row.
            if (formData != null || lead.isEditable()) {
                binding.root.setOnClickListener {
                    if (formData == null) {
                        // With no data yet, the lead builds a new FormData for this form, and that
                        // is passed on.
                        onClickListener(lead.createFormData(form))
                    } else {
                        onClickListener(formData)
                    }
                }
            } else {
                binding.root.setOnClickListener(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeadFormViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemLeadFormBinding.inflate(layoutInflater, parent, false)
        return LeadFormViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: LeadFormViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, formData[item.formId])
    }
}
