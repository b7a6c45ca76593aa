/*
 * Hosts a list of sync event summaries for one sync type, with a menu button that requests a sync.
 * The sync type is held by the ViewModel and survives recreation through the saved-instance
 * bundle, and changing it reloads the data and scrolls back to the top. Row taps and the
 * side-by-side check go through a LumberjackEventsListener set by the host.
 */
package com.ralsario.android.sales.universal.features.lumberjack.events

import android.content.ContentResolver
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentLumberjackEventsBinding
import com.ralsario.android.sales.universal.features.lumberjack.SyncType
import com.ralsario.android.sales.universal.sync.SyncServiceUtils

class LumberjackEventsFragment : Fragment() {

    private val viewModel: LumberjackEventsViewModel by viewModels()

    private var list: RecyclerView? = null
    private var menu: Menu? = null

    var listener: LumberjackEventsListener? = null
    /**
     * Delegates to the ViewModel, which clears and reloads when the value changes; the scroll
     * reset only happens while a view exists.
     */
    var syncType: SyncType?
        get() = viewModel.syncType
        set(newSyncType) {
            val originalSyncType = viewModel.syncType
            viewModel.syncType = newSyncType
            if (originalSyncType != newSyncType) list?.scrollToPosition(0)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the saved type by its enum name; with no bundle the type is set to null.
        viewModel.syncType =
            savedInstanceState?.getString(SYNC_TYPE)?.let(SyncType::valueOf)

        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = FragmentLumberjackEventsBinding.inflate(inflater, container, false)

        // Taps are dropped while no type is set; otherwise the listener gets the current type and
        // the row's event string.
        val adapter = LumberjackEventsAdapter { time ->
            syncType?.let { listener?.showSyncEvent(it, time) }
        }

        binding.list.adapter = adapter

        list = binding.list
        // Tied to viewLifecycleOwner so updates stop when the view is destroyed while the fragment
        // itself lives on.
        viewModel.syncEventSummaries.observe(
            viewLifecycleOwner,
            Observer(adapter::displaySyncEventSummaries)
        )

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cleared so the syncType setter never scrolls a destroyed view.
        list = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        syncType?.let { outState.putString(SYNC_TYPE, it.name) }
    }

    /**
     * Hiding the fragment hides the sync button; showing it again recomputes the button state.
     */
    override fun onHiddenChanged(hidden: Boolean) = updateSyncButtonState(hidden)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.lumberjack_events, menu)

        this.menu = menu

        this.updateSyncButtonState(false)
    }

    private fun updateSyncButtonState(hidden: Boolean) {
        menu?.findItem(R.id.sync)?.apply {
            // Visible only while the fragment is shown and the host is not side by side; a null
            // listener counts as not side by side.
            isVisible = !hidden && listener?.isSideBySide != true

            // Grey out the sync icon when automatic sync is off for this authority
            if (!ContentResolver.getSyncAutomatically(Application.getAccount(), syncType?.authority)) {
                val syncBtnIcon = DrawableCompat.wrap(icon!!.mutate())
                DrawableCompat.setTint(syncBtnIcon, Color.GRAY)
                icon = syncBtnIcon
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.sync -> {
                // The item is reported as handled even when no type is set and no sync is
                // requested.
                syncType?.let { SyncServiceUtils.requestSync(it.authority, true) }
                true
            }
            else -> false
        }
    }

    /**
     * Reloads summaries for the current type without clearing the displayed list first.
     */
    fun refreshData() {
        viewModel.loadSyncEventSummaries()
    }

    interface LumberjackEventsListener {
        fun showSyncEvent(syncType: SyncType, time: String)
        val isSideBySide: Boolean
    }

    companion object {
        private const val SYNC_TYPE = "sync_type"
    }
}
