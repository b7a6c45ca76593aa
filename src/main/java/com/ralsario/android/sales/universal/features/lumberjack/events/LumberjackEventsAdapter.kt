/*
 * Shows sync event summaries in a RecyclerView. displaySyncEventSummaries swaps in the whole list,
 * each row is inflated from its data-binding layout, and ViewHolder.bind fills the row, shows its
 * status indicator and reports taps through onClickListener with the row's event string.
 */
package com.ralsario.android.sales.universal.features.lumberjack.events

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.databinding.ItemLumberjackEventBinding
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncEventSummary
import com.ralsario.android.sales.universal.features.lumberjack.SuccessLevel

class LumberjackEventsAdapter(
    val onClickListener: (String) -> Unit
) : RecyclerView.Adapter<LumberjackEventsAdapter.ViewHolder>() {

    private var items: List<LumberjackSyncEventSummary> = emptyList()

    /**
     * Stores the caller's list as given, without diffing, so every visible row is rebound.
     */
    fun displaySyncEventSummaries(syncEventSummaries: List<LumberjackSyncEventSummary>) {
        items = syncEventSummaries
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemLumberjackEventBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(items[position])

    inner class ViewHolder(
        private val binding: ItemLumberjackEventBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(syncEventSummary: LumberjackSyncEventSummary) {
            binding.syncEventSummary = syncEventSummary
            // Applies the bound variable now rather than on the next frame, so the row shows the
            // new summary before it is measured.
            binding.executePendingBindings()

            // At most one of the three indicators is visible, the one matching the success level;
            // any value outside these three hides all of them.
            binding.success.visibility =
                if (syncEventSummary.success == SuccessLevel.SUCCESS) View.VISIBLE else View.GONE
            binding.failure.visibility =
                if (syncEventSummary.success == SuccessLevel.FAILURE) View.VISIBLE else View.GONE
            binding.error.visibility =
                if (syncEventSummary.success == SuccessLevel.ERROR) View.VISIBLE else View.GONE

            // Set again on every bind so a recycled row reports the event of the item it now
            // shows.
            binding.root.setOnClickListener {
                onClickListener.invoke(syncEventSummary.event)
            }
        }
    }
}
