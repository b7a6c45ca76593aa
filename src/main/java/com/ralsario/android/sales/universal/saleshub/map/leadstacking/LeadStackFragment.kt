/*
 * Hosts the lead stack panel. displayLeads sorts the given leads by address into the view model,
 * and the observed list feeds the adapter. Tapping a row's detail button stores the lead in the
 * activity-wide view model and pushes the lead detail screen. The panel asks its listener to hide
 * when it is closed or when a lead drag leaves it. It refreshes the rows when a drag ends so the
 * dragged row shows again. displayLeads touches the binding, so it must only be called between
 * onCreateView and onDestroyView.
 */
package com.ralsario.android.sales.universal.saleshub.map.leadstacking

import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentLeadStackBinding
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.LeadDetailFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel
import com.ralsario.android.util.AlphanumComparator
import com.ralsario.android.widget.SurroundingOffsetItemDecoration

class LeadStackFragment : Fragment() {

    companion object {
        fun newInstance() = LeadStackFragment()
    }

    private val viewModel by viewModels<LeadStackViewModel>()
    private val sharedViewModel by activityViewModels<MainActivityViewModel>()

    private var fragmentLeadStackBinding: FragmentLeadStackBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = fragmentLeadStackBinding!!

    /**
     * Both read 0 while the fragment has no view.
     */
    val expandedWidth get() = view?.width ?: 0
    val expandedHeight get() = view?.height ?: 0

    var listener: LeadStackListener? = null

    fun displayLeads(leads: Collection<Lead>) {
        binding.leadCount.text = getString(R.string.lead_count, leads.size)

        val comparator = AlphanumComparator()

        // Sort by street1, then street2 if the same
        viewModel.leads.value = leads.sortedWith { lead1, lead2 ->
            val address1 = lead1.address
            val address2 = lead2.address
            // Example: two leads with equal street1 values are ordered by their street2 values.
            var result = comparator.compare(address1.street1, address2.street1)
            if (result == 0) {
                result = comparator.compare(address1.street2, address2.street2)
            }
            result
        }

        // Jumps back to the top so a new stack starts at its first row.
        binding.list.scrollToPosition(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentLeadStackBinding = FragmentLeadStackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Takes the count from the view model, which outlives the view. It shows 0 if no leads
        // were set yet.
        binding.leadCount.text = getString(R.string.lead_count, viewModel.leads.value?.size ?: 0)

        val leadStackAdapter = LeadStackAdapter { lead ->
            sharedViewModel.lead = lead
            val nav = TopLevelNavFragment.findTopLevelNavFragment(this@LeadStackFragment)
            nav.pushFragment(LeadDetailFragment.newInstance())
        }

        // Tied to the view lifecycle, so a recreated view gets the last list again and no updates
        // arrive after onDestroyView.
        viewModel.leads.observe(viewLifecycleOwner) { leads ->
            leadStackAdapter.displayLeads(leads)
        }

        with(binding) {
            list.adapter = leadStackAdapter

            list.addItemDecoration(
                SurroundingOffsetItemDecoration(
                    resources.getDimensionPixelSize(
                        R.dimen.lead_stack_space_between
                    )
                )
            )

            close.setOnClickListener {
                listener?.hideLeadStackPanel()
            }
        }

        // Only drags carrying a Lead are handled. Any other drag gets false, so the panel receives
        // no further events for it.
        view.setOnDragListener { _, event ->
            if (event.localState is Lead) {
                when (event.action) {
                    DragEvent.ACTION_DRAG_EXITED -> listener?.hideLeadStackPanel()
                    // Rebinding makes the row hidden at drag start visible again.
                    DragEvent.ACTION_DRAG_ENDED -> leadStackAdapter.notifyDataSetChanged()
                }
                // Returns true for every lead drag event except the drop. The panel keeps
                // receiving drag events, but a drop on it is reported as not accepted.
                event.action != DragEvent.ACTION_DROP
            } else {
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not keep the destroyed view alive.
        fragmentLeadStackBinding = null
    }

    interface LeadStackListener {
        fun hideLeadStackPanel()
    }
}
