/*
 * Shows leads as rows with a status icon, name, address and a detail button, and lets a
 * long-pressed row be dragged elsewhere. The caller hands a new list to displayLeads, which
 * replaces the whole list and redraws every row. Each view holder then binds one lead, wires the
 * detail callback and starts the drag. The lead itself travels as the drag's local state.
 */
package com.ralsario.android.sales.universal.saleshub.map.leadstacking

import android.content.ClipData
import android.graphics.Point
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.ItemLeadStackBinding
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.extensions.formattedBusinessAndName
import com.ralsario.android.sales.universal.model.extensions.uri

class LeadStackAdapter(
    val onDetailClickListener: (Lead) -> Unit
) : RecyclerView.Adapter<LeadStackAdapter.LeadStackViewHolder>() {

    private var items: List<Lead> = emptyList()

    fun displayLeads(leads: List<Lead>) {
        items = leads
        // Every row is redrawn because no difference between the old and new lists is computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeadStackViewHolder {
        val binding = ItemLeadStackBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LeadStackViewHolder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: LeadStackViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class LeadStackViewHolder(private val binding: ItemLeadStackBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Tinted once per holder, because the colour does not depend on the lead.
            binding.leadDetailBtn.setColorFilter(Application.globalCache.company.primaryColor)
        }

        fun bind(lead: Lead) {
            with(binding) {
                // A row hidden at drag start becomes visible again when it is rebound, for example
                // after notifyDataSetChanged.
                root.isVisible = true

                leadStatusIcon.setImageDrawable(lead.iconDrawable)
                name.text = lead.formattedBusinessAndName()
                address.text = lead.address.doubleLineAddress()

                // Editable leads show an edit icon and other leads a view icon. Both icons run the
                // same callback.
                if (lead.isEditable) {
                    leadDetailBtn.setImageResource(R.drawable.ic_edit)
                } else {
                    leadDetailBtn.setImageResource(R.drawable.ic_eye)
                }

                leadDetailBtn.setOnClickListener {
                    this@LeadStackAdapter.onDetailClickListener.invoke(lead)
                }

                root.setOnLongClickListener { view ->
                    // Hide the row while it is being dragged
                    view.isVisible = false

                    // Start drag
                    val dragData = ClipData.newUri(Application.instance.contentResolver, lead.title, lead.uri)

                    // The opaque-shadow flag only exists from API 24 (N), so older versions pass
                    // no flags.
                    val dragFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        View.DRAG_FLAG_OPAQUE
                    } else {
                        0
                    }

                    val dragShadow = object : View.DragShadowBuilder(leadStatusIcon) {
                        override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
                            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
                            // Example: an icon 40 px high with a 20 px offset gives a 60 px shadow
                            // touched at y 40, the icon's bottom edge.
                            val yOffset = outShadowSize.y
                            outShadowSize.y += Application.instance.resources.getDimensionPixelOffset(R.dimen.lead_stack_drag_y_offset)
                            outShadowTouchPoint.y = outShadowSize.y - (yOffset / 2)
                        }
                    }

                    // The lead is passed as local state so drag listeners can read it back from
                    // DragEvent.localState. Returning true marks the long press as handled.
                    ViewCompat.startDragAndDrop(view, dragData, dragShadow, lead, dragFlags)

                    true
                }
            }
        }
    }
}
