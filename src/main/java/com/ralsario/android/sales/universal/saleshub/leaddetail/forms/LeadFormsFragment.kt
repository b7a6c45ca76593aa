/*
 * Lists the forms for the lead held in the activity-scoped MainActivityViewModel. When a non-null
 * lead arrives, a LeadFormsAdapter is built around it and filled from LeadFormsViewModel's forms.
 * A tap pushes a LeadFormFragment for the tapped form data's id. The view binding exists only
 * between onCreateView and onDestroyView.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import com.ralsario.android.sales.universal.databinding.FragmentLeadFormsBinding
import com.ralsario.android.sales.universal.nav.ScreenFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels.MainActivityViewModel

class LeadFormsFragment : ScreenFragment() {

    private val viewModel by viewModels<LeadFormsViewModel>()
    private val sharedViewModel by activityViewModels<MainActivityViewModel>()

    private var _leadFormsBinding: FragmentLeadFormsBinding? = null
    /**
     * Throws if used outside the view's lifetime, after onDestroyView has set the backing field to
     * null.
     */
    private val binding get() = _leadFormsBinding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _leadFormsBinding = FragmentLeadFormsBinding.inflate(inflater, container, false)
        return _leadFormsBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each non-null lead emission builds a fresh adapter around that lead, so rows reflect the
        // lead as it was when it arrived.
        sharedViewModel.leadLiveData.observe(viewLifecycleOwner) { lead ->
            if (lead == null) return@observe
            val adapter = LeadFormsAdapter(lead = lead,
                onClickListener = { formData ->
                    TopLevelNavFragment.findTopLevelNavFragment(this)
                        .pushFragment(LeadFormFragment.newInstance(formData.id!!))
                })
            // Tied to the view lifecycle, so form updates stop reaching the adapter once the view
            // is destroyed.
            viewModel.forms.observe(viewLifecycleOwner) { forms ->
                adapter.displayForms(forms)
            }
            binding.list.adapter = adapter
            binding.list.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment no longer holds the destroyed view hierarchy.
        _leadFormsBinding = null
    }

    companion object {
        fun newInstance(): LeadFormsFragment = LeadFormsFragment()
    }
}
