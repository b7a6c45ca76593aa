/*
 * Inflates the home layout, keeps its binding until onDestroyView, and gives each of the four
 * cards a click listener. Each listener pushes a TutorialFragment for that card's Tutorials value
 * onto the enclosing top-level navigation stack.
 */
package com.ralsario.android.sales.universal.freemium.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsario.android.sales.universal.databinding.FragmentFreemiumHomeBinding
import com.ralsario.android.sales.universal.freemium.utils.Tutorials
import com.ralsario.android.sales.universal.nav.ScreenToolbarFragment
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment

/**
 * Home screen of a freemium account: one card per feature (map, leads, route planning, lasso),
 * each opening that feature's tutorial.
 */
class FreemiumHomeFragment : ScreenToolbarFragment() {

    /**
     * Nullable so onDestroyView can drop it, leaving the destroyed view tree unreferenced by the
     * fragment.
     */
    private var binding: FragmentFreemiumHomeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentFreemiumHomeBinding.inflate(inflater, container, false)
        this.binding = binding
        // The map only pairs each card with its tutorial for the loop; the order of the cards does
        // not matter.
        mapOf(
            binding.mapOptionsCard to Tutorials.MAP,
            binding.leadsOptionsCard to Tutorials.LEADS,
            binding.routeOptionsCard to Tutorials.ROUTING,
            binding.lassoCardOption to Tutorials.LASSO
        ).forEach { (card, tutorial) ->
            card.setOnClickListener { openTutorial(tutorial) }
        }
        return binding.root
    }

    private fun openTutorial(tutorial: Tutorials) {
        TopLevelNavFragment.findTopLevelNavFragment(this).pushFragment(TutorialFragment.newInstance(tutorial))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
