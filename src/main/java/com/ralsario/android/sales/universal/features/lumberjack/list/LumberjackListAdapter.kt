/*
 * Shows one row per sync summary in a RecyclerView. Each row has a sync button whose icon is
 * tinted gray when automatic sync is off for that summary's authority. Tapping the button requests
 * a sync and spins the button once, and tapping the row passes the summary's sync type to the
 * listener. Each displaySyncSummaries call replaces the whole list and redraws every row.
 */
package com.ralsario.android.sales.universal.features.lumberjack.list

import android.content.ContentResolver
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.ItemLumberjackSyncBinding
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackSyncSummary
import com.ralsario.android.sales.universal.sync.SyncServiceUtils

class LumberjackListAdapter(private val listener: LumberjackListFragment.LumberjackListListener) :
    RecyclerView.Adapter<LumberjackListAdapter.ViewHolder>() {

    /**
     * Both icons are loaded once per adapter and shared by every row; the `!!` throws if the
     * drawable cannot be loaded.
     */
    private val enabledIcon =
        Application.getInstance().getDrawable(R.drawable.baseline_sync_24)!!
    /**
     * mutate() gives this copy its own state, so the gray tint does not also tint enabledIcon,
     * which is loaded from the same resource.
     */
    private val disabledIcon =
        Application.getInstance().getDrawable(R.drawable.baseline_sync_24)!!.mutate().apply {
            setTint(Color.GRAY)
        }

    private var items: List<LumberjackSyncSummary> = listOf()

    fun displaySyncSummaries(syncSummaries: List<LumberjackSyncSummary>) {
        items = syncSummaries
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: ItemLumberjackSyncBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(syncSummary: LumberjackSyncSummary) {
            binding.apply {
                this.syncSummary = syncSummary
                // Applies the data binding now rather than on the next frame, so a recycled row
                // does not briefly show its previous summary.
                executePendingBindings()

                // Asked again on every bind for the application account and this authority, so a
                // changed setting shows up the next time the row is bound.
                val isAutoSyncEnabled = ContentResolver.getSyncAutomatically(
                    Application.getAccount(),
                    syncSummary.syncType.authority
                )
                requestSync.setImageDrawable(
                    if (isAutoSyncEnabled) enabledIcon else disabledIcon
                )

                // Click listeners are set again on every bind, replacing those left by the summary
                // this recycled holder showed before.
                requestSync.setOnClickListener {
                    SyncServiceUtils.requestSync(syncSummary.syncType.authority, true)

                    // Pivots at half the view's width and height, so the button turns one full
                    // circle about its centre in 500 ms at constant speed. The animation plays
                    // once whether or not the sync runs.
                    val rotateAnimation = RotateAnimation(
                        0F, 360F,
                        Animation.RELATIVE_TO_SELF, 0.5F,
                        Animation.RELATIVE_TO_SELF, 0.5F
                    ).apply {
                        duration = 500
                        interpolator = LinearInterpolator()
                    }

                    it.startAnimation(rotateAnimation)
                }

                root.setOnClickListener {
                    // In side-by-side mode every row is redrawn, so each row's activated state is
                    // read again from activeSyncType.
                    if (listener.isSideBySide) {
                        notifyDataSetChanged()
                    }

                    listener.showSyncEvents(syncSummary.syncType)
                }

                if (listener.isSideBySide) {
                    root.isActivated = syncSummary.syncType == listener.activeSyncType
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemLumberjackSyncBinding.inflate(layoutInflater, parent, false)

        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
