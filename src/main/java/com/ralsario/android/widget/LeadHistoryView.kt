/*
 * Shows a scrolling list of lead status records. Each row is bound through data binding and then
 * filled in with the record's status icon, status name and changer name, which are loaded off the
 * main thread. updateList hands a copy of the list to a ListAdapter, which diffs it against the
 * current list using LeadHistoryDiffUtil. Row loads run in adapterScope, and each holder cancels
 * its previous load before starting a new one.
 */
package com.ralsario.android.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.ItemLeadHistoryBinding
import com.ralsario.android.sales.universal.model.LeadStatusRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LeadHistoryView(context: Context, attributes: AttributeSet) : LinearLayout(context, attributes) {

    /**
     * With a SupervisorJob, one row load that fails does not cancel the other rows' loads or the
     * scope itself.
     */
    private val adapterJob = SupervisorJob()
    /**
     * Main.immediate lets a launch run at once when the caller is already on the main thread, and
     * each withContext returns here, so the view updates happen on main.
     */
    val adapterScope = CoroutineScope(adapterJob + Dispatchers.Main.immediate)

    private val rv: RecyclerView
    private val statusAdapter: LeadStatusAdapter

    init {
        View.inflate(context, R.layout.layout_lead_status_history, this)
        rv = findViewById(R.id.leadHistoryRv)
        statusAdapter = LeadStatusAdapter()
        rv.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = statusAdapter
        }
    }

    fun updateList(list: List<LeadStatusRecord>) {
        // Copying matters because ListAdapter ignores a submit of the same list instance it
        // already holds, and because later edits to the caller's list would otherwise leak into
        // the diff.
        statusAdapter.submitList(ArrayList(list))
    }

    inner class LeadStatusAdapter : ListAdapter<LeadStatusRecord, LeadStatusAdapter.ViewHolder>(
            LeadHistoryDiffUtil
    ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding: ItemLeadHistoryBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                    R.layout.item_lead_history,
                    parent,
                    false)
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindItem(getItem(position))
        }

        inner class ViewHolder(val binding: ItemLeadHistoryBinding) : RecyclerView.ViewHolder(binding.root) {

            private var loadJob: Job? = null

            fun bindItem(leadStatusRecord: LeadStatusRecord) {
                // A recycled holder may still have a load running for its previous record;
                // cancelling it stops that late result from overwriting this row.
                loadJob?.cancel()
                loadJob = adapterScope.launch {
                    // If getStatus returns null, the icon is set to a null bitmap and the name to
                    // null text, which leaves both empty.
                    val status = withContext(Dispatchers.IO) { leadStatusRecord.getStatus() }
                    val markerImage: Bitmap? = withContext(Dispatchers.Default) { status?.markerImage }
                    binding.statusIcon.setImageBitmap(markerImage)
                    binding.leadName.text = status?.name
                    // A null changerName makes the non-null assertion throw. runCatching turns
                    // that, or any other failure, into an empty string.
                    binding.changerName.text = withContext(Dispatchers.IO) { runCatching { leadStatusRecord.changerName!! }.getOrDefault("") }
                }
                // This runs once the coroutine reaches its first withContext, so the record's own
                // bound fields appear at once while the status values are still loading.
                // executePendingBindings applies them now instead of on the next frame.
                binding.item = leadStatusRecord
                binding.executePendingBindings()
            }

        }

    }

    object LeadHistoryDiffUtil : DiffUtil.ItemCallback<LeadStatusRecord>() {

        override fun areItemsTheSame(oldItem: LeadStatusRecord, newItem: LeadStatusRecord): Boolean {
            return oldItem.leadStatusRecordLeadId == newItem.leadStatusRecordLeadId
        }

        override fun areContentsTheSame(oldItem: LeadStatusRecord, newItem: LeadStatusRecord): Boolean {
            // ListAdapter runs this diff on a background thread, so getStatus is called there.
            // Contents match only if both statuses are non-null and their names are equal; for
            // example, an old status with any name and a new null status give false, and the row
            // is rebound.
            val oldStatus = oldItem.getStatus()
            val newStatus = newItem.getStatus()
            return (oldItem.id == newItem.id
                    && oldItem.visibleCreated == newItem.visibleCreated
                    && (oldStatus != null && newStatus != null && oldStatus.name == newStatus.name))
        }

    }

}
