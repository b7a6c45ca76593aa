/*
 * Hosts the sync summary list and feeds the adapter from the view model's LiveData. Row callbacks
 * are passed on to a listener that the host sets.
 */
package com.ralsario.android.sales.universal.features.lumberjack.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.ralsario.android.sales.universal.databinding.FragmentLumberjackListBinding
import com.ralsario.android.sales.universal.features.lumberjack.SyncType

class LumberjackListFragment : Fragment() {

    interface LumberjackListListener {
        val isSideBySide: Boolean
        val activeSyncType: SyncType?
        fun showSyncEvents(syncType: SyncType)
    }

    private val viewModel by viewModels<LumberjackListViewModel>()

    /**
     * May stay null. In that case the adapter sees no side-by-side mode and no active type, and
     * row taps do nothing.
     */
    var listener: LumberjackListListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentLumberjackListBinding.inflate(inflater, container, false)

        // This proxy reads the fragment's current listener on each call, so the host can set or
        // replace the listener after the view has been created.
        val adapter = LumberjackListAdapter(object : LumberjackListListener {
            override val isSideBySide: Boolean
                get() = this@LumberjackListFragment.listener?.isSideBySide ?: false

            override val activeSyncType: SyncType?
                get() = this@LumberjackListFragment.listener?.activeSyncType

            override fun showSyncEvents(syncType: SyncType) {
                this@LumberjackListFragment.listener?.showSyncEvents(syncType)
            }
        })
        binding.list.adapter = adapter

        // Tied to the view's lifecycle, so updates stop when the view is destroyed and a recreated
        // view does not add a second observer.
        viewModel.syncSummaries.observe(viewLifecycleOwner) {
            adapter.displaySyncSummaries(it)
        }

        return binding.root
    }

    /**
     * The reload runs in the background, and the new list reaches the adapter through the observer
     * above.
     */
    fun refreshData() {
        viewModel.loadSyncSummaries()
    }
}
