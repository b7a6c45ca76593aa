/*
 * Shows a swipeable, paged tutorial whose content is chosen by a type string passed in the
 * fragment arguments. newInstance stores that string, and onCreateView reads it into the view
 * model. onCreateView then wires the pager listeners and builds an adapter from the matching pair
 * of drawable and instruction lists. onPageSelected records the current page in the view model,
 * where the back and next buttons read it, and dims those buttons at either end. The skip button
 * and the system back press both pop this fragment through the top-level navigation.
 */
package com.ralsario.android.sales.universal.freemium.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentTutorialBinding
import com.ralsario.android.sales.universal.freemium.utils.Tutorials
import com.ralsario.android.sales.universal.freemium.utils.toTutorial
import com.ralsario.android.sales.universal.freemium.viewmodels.TutorialFragmentViewModel
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.util.extensions.lifecycleActivity

/**
 * Listens to its own pager for page changes and handles back presses for the enclosing top-level
 * navigation.
 */
class TutorialFragment : Fragment(), ViewPager.OnPageChangeListener, TopLevelNavFragment.OnBackPressListener {

    private lateinit var binding: FragmentTutorialBinding

    private lateinit var pagerAdapter: FragmentStatePagerAdapter

    /**
     * Drawable and instruction lists are paired by index, so page i shows drawables[i] with
     * instructions[i]. Each pair must keep the same length and order: 4 pages for map and leads, 5
     * for route and lasso.
     */
    private val mapSettingsDrawable: List<Int> = listOf(
        R.drawable.map_settings_01,
        R.drawable.map_settings_02,
        R.drawable.map_settings_03,
        R.drawable.map_settings_04
    )

    private val leadsSettingsDrawable: List<Int> = listOf(
        R.drawable.lead_tutorial_01,
        R.drawable.lead_tutorial_02,
        R.drawable.lead_tutorial_03,
        R.drawable.lead_tutorial_04
    )

    private val routeSettingsDrawable: List<Int> = listOf(
        R.drawable.route_tutorial_01,
        R.drawable.route_tutorial_02,
        R.drawable.route_tutorial_03,
        R.drawable.route_tutorial_04,
        R.drawable.route_tutorial_05
    )

    private val lassoSettingsDrawable: List<Int> = listOf(
        R.drawable.lasso01,
        R.drawable.lasso02,
        R.drawable.lasso03,
        R.drawable.lasso04,
        R.drawable.lasso05
    )

    private val mapSettingsInstructions: List<Int> = listOf(
        R.string.map_settings_instruction_1,
        R.string.map_settings_instruction_2,
        R.string.map_settings_instruction_3,
        R.string.map_settings_instruction_4
    )

    private val leadsSettingsInstructions: List<Int> = listOf(
        R.string.leads_instruction_1,
        R.string.leads_instruction_2,
        R.string.leads_instruction_3,
        R.string.leads_instruction_4
    )

    private val routeSettingsInstructions: List<Int> = listOf(
        R.string.route_planning_instruction_1,
        R.string.route_planning_instruction_2,
        R.string.route_planning_instruction_3,
        R.string.route_planning_instruction_4,
        R.string.route_planning_instruction_5,

        )

    private val lassoInstructions: List<Int> = listOf(
        R.string.lasso_instruction_1,
        R.string.lasso_instruction_2,
        R.string.lasso_instruction_3,
        R.string.lasso_instruction_4,
        R.string.lasso_instruction_5,
    )

    private val viewmodel: TutorialFragmentViewModel by viewModels()

    /**
     * Built on childFragmentManager, so the page fragments are nested in this fragment. Only the
     * visible page is moved to RESUMED, and the others stop at STARTED.
     */
    private class OnBoardingPagerAdapter(
        fm: FragmentManager,
        private val drawables: List<Int>,
        private val texts: List<Int>
    ) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            // Position 2 of the route tutorial yields route_tutorial_03 with
            // route_planning_instruction_3.
            return TutorialPageFragment.newInstance(this.drawables[position], this.texts[position])
        }

        override fun getCount(): Int {
            // The page count comes from the drawables alone. A texts list shorter than drawables
            // would throw in getItem for the missing positions.
            return this.drawables.size
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tutorial, container, false)
        arguments?.let {
            // Falls back to the map tutorial's string when the argument is absent. When there are
            // no arguments at all, the view model's tutorial is left as it was.
            val tutorialType = it.getString(TUTORIAL_ARG, Tutorials.MAP.tutorial)
            viewmodel.tutorial = tutorialType.toTutorial()
        }

        // The click listeners read pagerAdapter only when clicked, so wiring them before
        // loadTutorial assigns the lateinit adapter is fine. They must not touch it while being
        // set up.
        setupTutorialViewPager()

        loadTutorial()

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Sets the window status bar to black each time this fragment resumes, for as long as it
        // is attached to an activity.
        lifecycleActivity?.window?.let {
            it.statusBarColor = ContextCompat.getColor(
                lifecycleActivity!!,
                android.R.color.black
            )
        }
    }


    private fun setupTutorialViewPager() {
        // Without this registration, viewmodel.currentPosition would never change, and the back
        // and next buttons would stay on page 0.
        binding.pager.addOnPageChangeListener(this)
        // Keeps the tab indicator in step with the pager's pages and current selection.
        binding.pagerTabs.setupWithViewPager(binding.pager)
        setupListeners()
    }

    private fun setupListeners() {
        binding.nextButton.setOnClickListener {
            binding.pager.currentItem = viewmodel.currentPosition + 1 % pagerAdapter.count
        }

        binding.backButton.setOnClickListener {
            // On the first page, back does nothing instead of selecting index -1.
            if (viewmodel.currentPosition > 0) {
                binding.pager.currentItem = viewmodel.currentPosition - 1
            }
        }

        binding.btnSkipTutorial.setOnClickListener {
            // Skip leaves the tutorial the same way the back key does.
            onBackPress()
        }
    }

    private fun loadTutorial() {
        // The title is the tutorial type's string, the same string that newInstance stored in the
        // arguments.
        binding.pageTitle.text = viewmodel.tutorial.tutorial
        // Each branch swaps only which lists feed the adapter. Page count, paging and button
        // behaviour are the same for every tutorial.
        when (viewmodel.tutorial) {
            Tutorials.MAP -> {
                pagerAdapter = OnBoardingPagerAdapter(
                    childFragmentManager,
                    mapSettingsDrawable,
                    mapSettingsInstructions
                )
                binding.pager.adapter = pagerAdapter
            }

            Tutorials.ROUTING -> {
                pagerAdapter =
                    OnBoardingPagerAdapter(
                        childFragmentManager,
                        routeSettingsDrawable,
                        routeSettingsInstructions
                    )
                binding.pager.adapter = pagerAdapter
            }

            Tutorials.LEADS -> {
                pagerAdapter = OnBoardingPagerAdapter(
                    childFragmentManager,
                    leadsSettingsDrawable,
                    leadsSettingsInstructions
                )
                binding.pager.adapter = pagerAdapter
            }

            Tutorials.LASSO -> {
                pagerAdapter = OnBoardingPagerAdapter(
                    childFragmentManager,
                    lassoSettingsDrawable,
                    lassoInstructions
                )
                binding.pager.adapter = pagerAdapter
            }
        }

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        viewmodel.currentPosition = position
        // If no adapter is set, the count falls back to position, which makes lastIndex one below
        // the current page.
        val pageCount = binding.pager.adapter?.count ?: position
        val lastIndex = pageCount - 1
        // With 4 pages: position 0 dims back, position 3 dims next, and positions 1 and 2 set both
        // to white. The end cases change one button only, and the other keeps its last color.
        if (position == 0) {
            setTextColor(R.color.sr_gray)
        } else if (position == lastIndex) {
            setTextColor(R.color.sr_gray, false)
        } else {
            setTextColor(R.color.bpWhite)
            setTextColor(R.color.bpWhite, false)
        }
    }

    /**
     * The default isBack = true targets the back button, and false targets the next button.
     * colorInt is a color resource id, resolved against the current context.
     */
    private fun setTextColor(colorInt: Int, isBack: Boolean = true) {
        if (isBack) {
            binding.backButton.setTextColor(ContextCompat.getColor(requireContext(), colorInt))
        } else {
            binding.nextButton.setTextColor(ContextCompat.getColor(requireContext(), colorInt))
        }
    }

    override fun onBackPress(): Boolean {
        // Removes this fragment from the top-level navigation stack. Returning true tells the
        // caller the press was handled.
        TopLevelNavFragment.findTopLevelNavFragment(this).popFragment()
        return true
    }

    companion object {

        private const val TUTORIAL_ARG = "tutorial_type"

        /**
         * Passes the tutorial as its string form. onCreateView reads it back with the same
         * TUTORIAL_ARG key.
         */
        fun newInstance(tutorial: Tutorials) =
            TutorialFragment().apply {
                arguments = Bundle().apply {
                    putString(TUTORIAL_ARG, tutorial.tutorial)
                }
            }
    }
}
