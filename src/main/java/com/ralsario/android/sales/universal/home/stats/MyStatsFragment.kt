/*
 * Shows the user's stats as a row of cards in a flexbox, one card per Stat from the
 * fragment-scoped MyStatsViewModel. The view model's stats are observed once the view exists, and
 * every emission rebuilds all the cards. Each onResume asks the view model to reload, so the cards
 * refresh whenever the screen comes back. The binding lives only between onCreateView and
 * onDestroyView.
 */
package com.ralsario.android.sales.universal.home.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.google.android.flexbox.FlexboxLayout
import com.ralsario.android.sales.universal.databinding.FragmentMyStatsBinding
import com.ralsario.android.sales.universal.databinding.ItemProfileStatBinding

class MyStatsFragment : Fragment() {

    /**
     * Non-null only while the view exists, so every use goes through a safe call and does nothing
     * once the view is gone.
     */
    private var binding: FragmentMyStatsBinding? = null

    private val viewModel: MyStatsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMyStatsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner so the observer stops when the view is destroyed, not when
        // the fragment is.
        viewModel.stats.observe(viewLifecycleOwner) {
            binding?.statContainer?.let { viewGroup ->
                reloadStatViews(viewGroup, it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the counts are recomputed each time the user returns to this
        // screen.
        viewModel.reloadStats()
    }

    private fun reloadStatViews(statContainer: FlexboxLayout, stats: List<Stat>) {
        // Clears the old cards first so each emission replaces them; three stats followed by four
        // gives four cards, not seven.
        statContainer.removeAllViews()
        val inflater = LayoutInflater.from(statContainer.context)
        stats.forEach {
            // Inflated with no parent, so the card gets no layout params from the container and
            // setFlexParams supplies them.
            val statBinding = ItemProfileStatBinding.inflate(inflater)
            statBinding.bind(it)
            statBinding.root.setFlexParams()
            statContainer.addView(statBinding.root)
        }
    }

    private fun ItemProfileStatBinding.bind(stat: Stat) {
        name.text = stat.name
        period.text = stat.period
        number.text = stat.number
        difference.text = stat.difference
        icon.setImageDrawable(stat.icon)
    }

    private fun View.setFlexParams() {
        layoutParams = FlexboxLayout.LayoutParams(
            FlexboxLayout.LayoutParams.WRAP_CONTENT,
            FlexboxLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Cards stretch to share spare space in their line, and a shrink of 0 keeps each from
            // being squeezed below its content size.
            flexGrow = 1f
            flexShrink = 0f
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy so the fragment does not hold it after the view is
        // destroyed.
        binding = null
    }

    companion object {

        fun newInstance() = MyStatsFragment()
    }
}
