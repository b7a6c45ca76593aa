/*
 * Runs the buttons and toolbars drawn over the map: the map-type tabs, search, my-location, the
 * leads status slider, the draw-area button, the my-areas navigation, the data-grid toggle and the
 * routes button. Most user actions are passed on to a MapFragment and a MapContainerFragment that
 * are handed in from outside. Calls to them mostly go through null-safe access, so they do nothing
 * until those fragments are set. Views are reached only through the nullable binding, which exists
 * between onCreateView and onDestroyView. Which toolbar is expanded and whether drawing is active
 * are kept in flags; onSaveInstanceState saves them and onViewStateRestored replays them.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.ImageLoader
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.MapOptionsTabBinding
import com.ralsario.android.sales.universal.databinding.MapToolbarBinding
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment
import com.ralsario.android.sales.universal.saleshub.routing.MyRoutesFragment
import com.ralsario.android.util.Log
import com.ralsario.android.util.trackAction
import com.ralsario.android.util.valuesOf
import com.ralsario.android.util.extensions.TransitionListenerAdapter
import com.ralsario.android.util.extensions.getPrimaryColor
import com.ralsario.android.util.extensions.makeInvisible
import com.ralsario.android.widget.ButtonContainer

import java.security.InvalidParameterException

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also serves as the dismiss listener for the org-unit popup built in createAndShowOrgUnitMenu, so
 * onDismiss here handles a cancelled pick.
 */
class MapToolbarsFragment : Fragment(), PopupMenu.OnDismissListener {

    /**
     * Holds the org-unit popup so onDestroy can dismiss it. The popup's item handler clears it
     * after the area is created.
     */
    internal var orgUnitsMenu: PopupMenu? = null
    /**
     * Read lazily from the platform's short animation duration on first use. It times the
     * map-controls fade, the leads toolbar moves and the top-button slide back.
     */
    internal val shortAnimTime by lazy { Application.getInstance().resources.getInteger(android.R.integer.config_shortAnimTime).toLong() }
    private val mediumAnimTime by lazy { Application.getInstance().resources.getInteger(android.R.integer.config_mediumAnimTime).toLong() }
    /**
     * Negated so that setting it as translationY moves the draw and leads buttons upward when the
     * leads toolbar opens.
     */
    private val mapDrawDisplacement by lazy { -resources.getDimension(R.dimen.map_draw_displacement) }
    /**
     * mapOf keeps insertion order, so setupTabLayout adds tabs as street, hybrid, satellite. That
     * order must match STREET_TAB_INDEX 0, HYBRID_TAB_INDEX 1 and SATELLITE_TAB_INDEX 2.
     */
    private val mapTypeOptions by lazy { mapOf(
        R.string.street to R.drawable.street,
        R.string.hybrid to R.drawable.hybrid,
        R.string.satellite to R.drawable.satellite
    ) }
    /**
     * Opened when the fragment object is constructed, through the application instance rather than
     * the fragment's context, which is not attached yet.
     */
    private val sharedPreferences = Application.getInstance().getSharedPreferences(
        "MapViewModelPreferences", Context.MODE_PRIVATE)
    private val mapSharedPreferences: MapSharedPreferences = MapSharedPreferencesImpl(sharedPreferences)
    /**
     * Read once at construction and reused as the initial activated state in onCreateView and
     * setMapFragment. Comparing with true gives false for a null result.
     */
    private val isDataGridV2Active: Boolean = mapSharedPreferences.isDataGridV2AreasActive() == true
    /**
     * Scoped to the activity, so this fragment and the map fragments share the same instance.
     */
    private val sharedViewModel: MapSharedViewModel by activityViewModels()
    internal var mapFragment: MapFragment? = null
    private var mapToolbarsBinding: MapToolbarBinding? = null
    /**
     * Lazy because requireContext only works once the fragment is attached. It is the colour for
     * disabled area arrows and text.
     */
    private val disabledColor by lazy { ContextCompat.getColor(requireContext(), R.color.map_options_arrow_disabled) }
    private var mapContainerFragment: MapContainerFragment? = null
    /**
     * True while the map-controls toolbar is shown in place of its FAB. It is saved and restored
     * across recreation.
     */
    private var isMapControlExpanded = false
    /**
     * True while draw mode is on. It decides the fabDraw tint and whether a tap adds or removes
     * the draw fragment.
     */
    private var isDrawIconSelected = false
    internal var isToolbarLeadsExpanded = false
    /**
     * Reset when an org-unit menu is built and set when an item is picked. onDismiss reads it to
     * tell a pick from a cancel.
     */
    private var flagItemIsChecked: Boolean = false
    /**
     * Closes an open overlay before another opens: it collapses the search FAB and contracts the
     * map-controls toolbar. The leads toolbar is not touched here.
     */
    val hideVisibleToolbar: () -> Unit = {
        mapToolbarsBinding?.run {
            if (floatingSearchButton.isExpanded) floatingSearchButton.collapseFab()
            if (isMapControlExpanded) {
                contractToolbarMapControls()
            }
        }
    }

    /**
     * Idle tint of the draw button; primaryColorIconTint marks it as selected.
     */
    private val drawFabIconTint by lazy {
        ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.draw_fab))
    }
    private val whiteIconTint by lazy {
        ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.bpWhite))
    }
    /**
     * Used both as icon tint and as background tint, in opposite roles, by
     * toggleDataGridV2ActiveState.
     */
    private val primaryColorIconTint by lazy {
        ColorStateList.valueOf(requireContext().getPrimaryColor())
    }
    private fun getFilterManager(): FilterManager = FilterManagerFragment.getInstance().filterManager

    /**
     * Asked of the view model each time. It controls whether the data-grid FAB is shown at all,
     * while isDataGridV2Active only sets its initial on/off state.
     */
    private fun isDataGridV2Enabled() = sharedViewModel.isDataGridAIEnabled()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are ready during fragment
        // restoration.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)
        // Matched by unregister in onDestroy. Registration lets onDeselectDrawButtonEvent receive
        // posted events.
        EventBus.getInstance().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        val binding = DataBindingUtil.inflate<MapToolbarBinding>(inflater, R.layout.map_toolbar, container, false)
        mapToolbarsBinding = binding
        binding.apply {
            viewModel = sharedViewModel
            // Setting the lifecycle owner lets LiveData expressions in the layout update while the
            // fragment is active.
            lifecycleOwner = this@MapToolbarsFragment

            // Only adds the tabs. The listener that changes the map type is attached later in
            // onViewStateRestored, so any selection made while adding tabs does not write a map
            // type.
            setupTabLayout(this)

            fabLeads.setOnClickListener {
                trackAction("mapToolbarsFragmentFabLeadsClick")
                expandToolbarLeads()
            }

            leadStatusSlider.setOnCloseListener {
                contractToolbarLeads(this)
            }

            // Shown only when data-grid AI is enabled and the current user's role may view census
            // areas; otherwise it takes no space.
            fabDataGridV2Controls.visibility =
                if (isDataGridV2Enabled() && sharedViewModel.canViewCensusAreas(Application.getGlobalCache().user.roleId.toInt())) View.VISIBLE else View.GONE

            fabDataGridV2Controls.isActivated = isDataGridV2Active
            // Applies the tint pair that matches the activated state just set.
            toggleDataGridV2ActiveState(this)

            fabDataGridV2Controls.setOnClickListener {
                trackAction("mapToolbarsFragmentFabDataGridV2ControlsClick")
                // Flips the state, re-tints to match, then tells the map to show or hide the grid
                // with the new value.
                fabDataGridV2Controls.isActivated = !fabDataGridV2Controls.isActivated
                toggleDataGridV2ActiveState(this)
                mapFragment?.toggleDataGridVisibility(fabDataGridV2Controls.isActivated)
            }

            fabMapControls.setOnClickListener {
                trackAction("mapToolbarsFragmentFabMapControlsClick")
                expandToolbarMapControls()
            }

            floatingSearchButton.onEditorSendAction { query ->
                launchMapSearch(query)
            }

            // Runs before the search field expands, so the map-controls toolbar closes first.
            floatingSearchButton.setBeforeSearchOpensAction {
                hideVisibleToolbar()
            }

            mapToolbarMyLocation.setOnClickListener {
                trackAction("mapToolbarsFragmentMyLocationButtonClick")
                mapFragment?.moveToCurrentLocation(true)
            }

            setupAreaManagementButtons()

            // Wires the slider to the map fragment as its selection listener. setMapFragment
            // repeats this wiring when the map fragment arrives after the view exists.
            leadStatusSlider.setSelectionListener(mapFragment as ButtonContainer.ButtonSliderSelectionListener)
            mapFragment?.setLeadStatusMenu(leadStatusSlider)
            // Shows or hides the routes button from the routing preference.
            checkAndToggleRouteVisibility()

            myRoutesButton.setOnClickListener { openRoutesList(false) }
        }
        return mapToolbarsBinding?.root
    }

    /**
     * Active gives a white icon on a primary background; inactive gives a primary icon on a white
     * background.
     */
    private fun toggleDataGridV2ActiveState(binding: MapToolbarBinding) {
        binding.run {
            if (fabDataGridV2Controls.isActivated) {
                fabDataGridV2Controls.imageTintList = whiteIconTint
                fabDataGridV2Controls.backgroundTintList = primaryColorIconTint
            } else {
                fabDataGridV2Controls.imageTintList = primaryColorIconTint
                fabDataGridV2Controls.backgroundTintList = whiteIconTint
            }
        }
    }

    /**
     * Pushes a MyRoutesFragment onto the nearest top-level navigation fragment, with the container
     * fragment as its lasso-completion listener. The tag returned by the push is handed back to
     * the pushed fragment.
     */
    fun openRoutesList(isFromLasso: Boolean) {
        val myRoutesFragment = MyRoutesFragment.newInstance(isFromLasso).apply {
            lassoActionCompletedListener = mapContainerFragment
        }
        val tag =
            TopLevelNavFragment.findTopLevelNavFragment(this@MapToolbarsFragment).pushFragment(myRoutesFragment)
        myRoutesFragment.setNavTag(tag!!)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.run {
            // Flags are restored before the view steps below, which read them.
            isDrawIconSelected = savedInstanceState.getBoolean(ARG_DRAW_AREA_IS_SELECTED)
            // A bundle without this key gives 0, VISIBLE_TOOLBAR_NONE, so neither toolbar flag is
            // set.
            when (savedInstanceState.getInt(VISIBLE_TOOLBAR)) {
                VISIBLE_TOOLBAR_MAP_CONTROLS -> isMapControlExpanded = true
                VISIBLE_TOOLBAR_LEADS -> isToolbarLeadsExpanded = true
                else -> { }
            }
        }
        mapFragment?.run {
            // Selects the tab for the map's current type. The tab listener is only attached at the
            // end of this method, so this selection does not write the type back.
            updateMapType(mapType)
        }
        mapToolbarsBinding?.run {
            // Restyles every tab by hand because no selection listener was attached when tabs were
            // selected. For example, with 3 tabs and position 1 selected, tab 1 gets the selected
            // style and tabs 0 and 2 the unselected one.
            mapOptionsTab?.apply {
                val count = tabCount
                if (count > 0) {
                    repeat(count) { i ->
                        getTabAt(i)?.customView?.run {
                            if (i == selectedTabPosition) {
                                updateTabSelected(this)
                            } else {
                                updateTabUnselected(this)
                            }
                        }
                    }
                }
            }

            // Re-adds the draw fragment and the selected tint when draw mode was on before
            // recreation.
            if (isDrawIconSelected) {
                showDrawFragment()
                fabDraw.imageTintList = primaryColorIconTint
            }

            if (isMapControlExpanded) {
                expandToolbarMapControls()
            }

            if (isToolbarLeadsExpanded) {
                // Restores the leads toolbar without animation, jumping straight to its expanded
                // layout.
                expandToolbarLeads(animateStatusMenu = false)
            }

            // Attached last so only user or later programmatic selections restyle tabs and change
            // the map type.
            mapOptionsTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(p0: TabLayout.Tab?) {
                    // Do nothing
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.run { updateTabUnselected(this) }
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.run { updateTabSelected(this) }
                    tab?.run { updateMapType(this) }
                }
            })
        }
    }

    private fun launchMapSearch(query: String) {
        // Sends ACTION_SEARCH with the query in the SearchManager.QUERY extra to this activity's
        // own component.
        val searchIntent = createIntent(Intent.ACTION_SEARCH, query)
        requireContext().startActivity(searchIntent)
    }

    private fun createIntent(action: String, query: String) = Intent(action).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra(SearchManager.QUERY, query)
        component = requireActivity().componentName
    }

    private fun setupTabLayout(mapToolbarsBinding: MapToolbarBinding) {
        // Each entry inflates a custom tab view and sets its label string and icon drawable from
        // the key and value.
        mapTypeOptions.forEach { entity ->
            val customView = layoutInflater.inflate(R.layout.map_options_tab, null)
            val mapOptionsIcon = customView.findViewById<ImageView>(R.id.mapOptionsIcon)
            val mapOptionsText = customView.findViewById<TextView>(R.id.mapOptionsText)

            mapOptionsText.setText(entity.key)
            ImageLoader.loadImage(mapOptionsIcon, entity.value)

            mapToolbarsBinding.mapOptionsTab.addTab(
                mapToolbarsBinding.mapOptionsTab.newTab().setCustomView(customView))
        }
    }

    /**
     * Unselected style: map_options_color text, with the stroke values replacing the
     * primary-colour stroke set by updateTabSelected.
     */
    private fun updateTabUnselected(view: View) {
        with(MapOptionsTabBinding.bind(view)) {
            mapOptionsText.setTextColor(ContextCompat.getColor(requireContext(), R.color.map_options_color))
            with(mapOptionsCard) {
                strokeWidth = -1
                setStrokeColor(-1)
                setContentPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Selected style: primary-colour text and a primary-colour stroke sized by
     * floating_card_elevation.
     */
    private fun updateTabSelected(view: View) {
        val primaryColor = requireContext().getPrimaryColor()
        with(MapOptionsTabBinding.bind(view)) {
            mapOptionsText.setTextColor(primaryColor)
            with(mapOptionsCard) {
                strokeWidth = resources.getDimensionPixelSize(R.dimen.floating_card_elevation)
                setStrokeColor(primaryColor)
                setContentPadding(0, 0, 0, 0)
            }
        }
    }

    private fun updateMapType(tab: TabLayout.Tab) {
        mapFragment?.run {
            // Maps tab positions to map types. Any position other than 0 or 2 gives hybrid, which
            // is position 1.
            mapType = when(tab.position) {
                STREET_TAB_INDEX -> GoogleMap.MAP_TYPE_NORMAL
                SATELLITE_TAB_INDEX -> GoogleMap.MAP_TYPE_SATELLITE
                else -> GoogleMap.MAP_TYPE_HYBRID
            }
        }
    }

    private fun expandToolbarMapControls() {
        // Closes open overlays first, then fades in. The flag is set at once, not when the
        // animation ends.
        hideVisibleToolbar()
        fadeInMapControlsOptionsView()
        isMapControlExpanded = true
    }

    private fun contractToolbarMapControls() {
        // Tells the container that the lasso menu was dismissed before the toolbar fades out.
        mapContainerFragment?.onLassoMenuDismissed()
        fadeOutMapControlsOptionsView()
        isMapControlExpanded = false
    }

    private fun fadeInMapControlsOptionsView() {
        val valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        valueAnimator.duration = shortAnimTime
        // Alpha goes from 0 to 1 over shortAnimTime.
        valueAnimator.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            mapToolbarsBinding?.mapIconToolbar?.alpha = alpha
        }

        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Starts at alpha 0 before becoming visible, so the toolbar does not flash fully
                // opaque for a frame.
                mapToolbarsBinding?.mapIconToolbar?.alpha = 0f
                mapToolbarsBinding?.mapIconToolbar?.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                // The map-controls FAB is hidden only after the toolbar is fully shown, so the
                // toolbar replaces it.
                mapToolbarsBinding?.fabMapControls?.hide()
            }
        })

        valueAnimator.start()
    }

    private fun fadeOutMapControlsOptionsView() {
        mapToolbarsBinding?.run {
            val transition = Fade()
            transition.duration = mediumAnimTime
            // The Fade targets only the toolbar. The FAB's alpha is set by hand in the listener
            // below.
            transition.addTarget(mapIconToolbar)

            transition.addListener(object : TransitionListenerAdapter() {
                override fun onTransitionStart(transition: Transition?) {
                    fabMapControls.alpha = 0f
                    fabMapControls.show()
                }

                override fun onTransitionEnd(transition: Transition?) {
                    fabMapControls.alpha = 1f
                }
            })

            // beginDelayedTransition captures the current layout, so the GONE change on the next
            // line is animated as a fade.
            TransitionManager.beginDelayedTransition(mapToolbarRoot as ViewGroup, transition)
            mapIconToolbar?.visibility = View.GONE
        }
    }

    private fun expandToolbarLeads(animateStatusMenu: Boolean = true) {
        hideVisibleToolbar()
        isToolbarLeadsExpanded = true
        mapToolbarsBinding?.run {
            if (animateStatusMenu) {
                val animatorSet = AnimatorSet()
                // Both buttons move up by mapDrawDisplacement together, over shortAnimTime.
                val fabDrawAnimator = ObjectAnimator.ofFloat(fabDraw, View.TRANSLATION_Y, mapDrawDisplacement)
                val fabLeadsAnimator = ObjectAnimator.ofFloat(fabLeads, View.TRANSLATION_Y, mapDrawDisplacement)

                fabLeadsAnimator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The leads FAB turns invisible as soon as its move starts; the slider
                        // appears only after both moves finish.
                        fabLeads.makeInvisible()
                    }
                })
                animatorSet.play(fabDrawAnimator).with(fabLeadsAnimator)
                animatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        leadStatusSlider.visibility = View.VISIBLE
                        leadStatusSlider.showStatusMenu()
                    }
                })
                animatorSet.duration = shortAnimTime
                animatorSet.start()
            } else {
                // Non-animated path, used when restoring state: it places fabDraw at its end
                // position and shows the slider without animating it.
                fabDraw.translationY = mapDrawDisplacement
                fabLeads.makeInvisible()
                leadStatusSlider.visibility = View.VISIBLE
                leadStatusSlider.showStatusMenu(false)
            }
        }
    }

    private fun contractToolbarLeads(mapToolbarBinding: MapToolbarBinding) {
        // The button moves start only after the slider's hide finishes, in its completion
        // callback.
        mapToolbarBinding.leadStatusSlider.hideStatusMenu {
            mapToolbarBinding.fabLeads.show()
            isToolbarLeadsExpanded = false
            val animatorSet = AnimatorSet()
            val fabDrawAnimator = ObjectAnimator.ofFloat(mapToolbarBinding.fabDraw, View.TRANSLATION_Y, 0f)
            val fabLeadsAnimator = ObjectAnimator.ofFloat(mapToolbarBinding.fabLeads, View.TRANSLATION_Y, 0f)
            // Fades the leads FAB back to full alpha while both buttons return to translation 0.
            val alphaAnimator = ObjectAnimator.ofFloat(mapToolbarBinding.fabLeads, View.ALPHA, 1f)

            fabLeadsAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mapToolbarBinding.fabLeads.show()
                }
            })

            animatorSet.duration = shortAnimTime
            animatorSet.play(fabDrawAnimator).with(fabLeadsAnimator).with(alphaAnimator)
            animatorSet.start()
        }
    }

    private fun hideRoute() {
        mapToolbarsBinding?.myRoutesButton?.hide()
    }

    private fun showRoute() {
        mapToolbarsBinding?.myRoutesButton?.show()
    }

    fun checkAndToggleRouteVisibility() {
        // Reads "pref_routing_feature" from the default shared preferences. It defaults to false,
        // so the routes button is hidden unless the flag is set.
        if (PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getBoolean("pref_routing_feature", false)) {
            showRoute()
        } else hideRoute()
    }

    override fun onDestroy() {
        // Dismisses a popup that is still open, since it is anchored to this fragment's view.
        orgUnitsMenu?.dismiss()

        super.onDestroy()
        EventBus.getInstance().unregister(this)
        // Hands this fragment and its map fragment to the application's reference watcher once
        // destroyed.
        Application.getRefWatcher().watch(this)
        Application.getRefWatcher().watch(mapFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so view helpers called after the view is gone become no-ops through their
        // null-safe access.
        mapToolbarsBinding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes state only while a view exists. If both flags are set, map controls take
        // precedence over leads.
        view?.run {
            val toolbarToRecreate = when {
                isMapControlExpanded -> VISIBLE_TOOLBAR_MAP_CONTROLS
                isToolbarLeadsExpanded -> VISIBLE_TOOLBAR_LEADS
                else -> VISIBLE_TOOLBAR_NONE
            }

            outState.run {
                putInt(VISIBLE_TOOLBAR, toolbarToRecreate)
                putBoolean(ARG_DRAW_AREA_IS_SELECTED, isDrawIconSelected)
            }
        }
    }

    private fun setupAreaManagementButtons() {
        mapToolbarsBinding?.run {

            // The switch starts from MapFragment.showMyAreas, and the arrows and label follow its
            // state.
            mapToolbarSwitchShowArea.isChecked = MapFragment.showMyAreas
            val areButtonsVisible = mapToolbarSwitchShowArea.isChecked

            setMyAreaButtonsVisibility(areButtonsVisible)

            // Observed with the view's lifecycle, so the observer is removed when the view is
            // destroyed. Count updates are ignored while the switch is off.
            this@MapToolbarsFragment.mapFragment?.getMyAreasSize()?.observe(
                viewLifecycleOwner
            ) {
                if (!mapToolbarSwitchShowArea.isChecked) return@observe

                // A count of 0 disables both arrows and shows an italic no-areas message in the
                // disabled colour. 1 shows the label but keeps both arrows disabled. 2 or more
                // enables them. For example, a count of 3 with active index 0 shows area 1 of 3.
                if (it == 0) {
                    tintEnabled(mapToolbarAreaLeftArrow, false)
                    tintEnabled(mapToolbarAreaRightArrow, false)
                    with(mapToolbarAreaShownText) {
                        text = getString(R.string.no_assigned_areas)
                        // Passes the current typeface as the base, so only the style changes.
                        setTypeface(
                            typeface,
                            Typeface.ITALIC
                        )
                        textColorEnabled(this, false)
                    }
                } else if (it == 1) {
                    tintEnabled(mapToolbarAreaLeftArrow, false)
                    tintEnabled(mapToolbarAreaRightArrow, false)
                    with(mapToolbarAreaShownText) {
                        text = getString(R.string.area_i_of_n, getCurrentlySelectedArea(), it)
                        setTypeface(
                            typeface,
                            Typeface.BOLD
                        )
                        textColorEnabled(this, true)
                    }
                } else {
                    tintEnabled(mapToolbarAreaLeftArrow, true)
                    tintEnabled(mapToolbarAreaRightArrow, true)
                    with(mapToolbarAreaShownText) {
                        text = getString(R.string.area_i_of_n, getCurrentlySelectedArea(), it)
                        setTypeface(
                            typeface,
                            Typeface.BOLD
                        )
                        textColorEnabled(this, true)
                    }
                }
            }

            // Logs the new state, toggles the area controls, and tells the map whether to draw the
            // areas.
            mapToolbarSwitchShowArea.setOnCheckedChangeListener { _, isChecked ->
                trackAction("mapToolbarsFragmentAreaSwitchChecked", valuesOf("checked", isChecked))
                setMyAreaButtonsVisibility(isChecked)
                mapFragment?.setShowMyAreas(isChecked)
            }

            mapToolbarAreaLeftArrow.setOnClickListener {
                trackAction("mapToolbarsFragmentAreaLeftButtonClick")
                // zoomToActiveArea returns a pair of zero-based index and size; the label shows
                // the index one-based. For example, (2, 5) shows area 3 of 5. A null result leaves
                // the label unchanged.
                this@MapToolbarsFragment.mapFragment?.zoomToActiveArea(MapAreaModule.Direction.BACKWARD)?.let {
                    val index = it.first
                    val size = it.second
                    mapToolbarAreaShownText.text = getString(R.string.area_i_of_n, index + 1, size)
                }
            }

            mapToolbarAreaRightArrow.setOnClickListener {
                trackAction("mapToolbarsFragmentAreaRightButtonClick")
                this@MapToolbarsFragment.mapFragment?.zoomToActiveArea(MapAreaModule.Direction.FORWARD)?.let {
                    val index = it.first
                    val size = it.second
                    mapToolbarAreaShownText.text = getString(R.string.area_i_of_n, index + 1, size)
                }
            }

            mapToolbarAreaShownText.setOnClickListener {
                // Re-zooms to the current area with Direction.NONE and leaves the label as it is.
                this@MapToolbarsFragment.mapFragment?.zoomToActiveArea(MapAreaModule.Direction.NONE)
            }

            setAreaButtonOnClick()
        }
    }

    /**
     * Shows or hides the label and both arrows together; GONE removes them from layout.
     */
    private fun setMyAreaButtonsVisibility(isVisible: Boolean) {
        mapToolbarsBinding?.run {
            mapToolbarAreaShownText.visibility = if (isVisible) View.VISIBLE else View.GONE
            mapToolbarAreaLeftArrow.visibility = if (isVisible) View.VISIBLE else View.GONE
            mapToolbarAreaRightArrow.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    private fun getCurrentlySelectedArea(): Int {
        // Converts the zero-based index to one-based. With no map fragment it returns 1.
        val index = mapFragment?.getActiveAreaIndex() ?: 0
        return index + 1
    }

    /**
     * Keeps enabled state and colour in step: the primary colour when enabled, disabledColor
     * otherwise.
     */
    private fun tintEnabled(imageView: ImageView, isEnabled: Boolean) {
        imageView.isEnabled = isEnabled
        val tintColor = if (isEnabled) requireContext().getPrimaryColor() else disabledColor
        imageView.setColorFilter(tintColor)
    }

    private fun textColorEnabled(textView: TextView, isEnabled: Boolean) {
        textView.isEnabled = isEnabled
        val textColor = if (isEnabled) textView.context.getPrimaryColor() else disabledColor
        textView.setTextColor(textColor)
    }

    private fun setAreaButtonOnClick() {
        mapToolbarsBinding?.run {
            // Toggles draw mode. The if expression's last value becomes the new
            // isDrawIconSelected.
            fabDraw.setOnClickListener {
                trackAction("mapToolbarsFragmentDrawAreaButtonClick")
                isDrawIconSelected = if (!isDrawIconSelected) {
                    showDrawFragment()
                    fabDraw.imageTintList = primaryColorIconTint
                    true
                } else {
                    mapContainerFragment?.removeDrawAreaFragment()
                    fabDraw.imageTintList = drawFabIconTint
                    false
                }
            }
        }
    }

    /**
     * Updates the map option menu to the tab for the passed [type]
     */
    fun updateMapType(type: Int) {
        // Inverse of the tab-to-type mapping above. Unknown types select the hybrid tab. Once the
        // tab listener is attached, this selection also writes the same type back to the map.
        mapToolbarsBinding?.run {
            when (type) {
                GoogleMap.MAP_TYPE_NORMAL -> mapOptionsTab.getTabAt(STREET_TAB_INDEX)?.select()
                GoogleMap.MAP_TYPE_SATELLITE -> mapOptionsTab.getTabAt(SATELLITE_TAB_INDEX)?.select()
                else -> mapOptionsTab.getTabAt(HYBRID_TAB_INDEX)?.select()
            }
        }
    }

    /**
     * Sets the parent MapFragment
     */
    fun setMapFragment(mapFragment: MapFragment) {
        this.mapFragment = mapFragment
        // Can run before or after the view exists. If the binding is still null, onCreateView and
        // onViewStateRestored do this wiring later.
        mapToolbarsBinding?.run {
            leadStatusSlider.setSelectionListener(mapFragment)
            mapFragment.setLeadStatusMenu(leadStatusSlider)
            updateMapType(mapFragment.mapType)

            fabDataGridV2Controls.isActivated = isDataGridV2Active
        }
    }

    /**
     * Sets the parent MapContainerFragment
     */
    fun setDrawAreaButtonTappedListener(mapContainerFragment: MapContainerFragment) {
        // The stored container receives draw-fragment add and remove calls, lasso dismissal,
        // deselect requests, and lasso completion from the routes list.
        this.mapContainerFragment = mapContainerFragment
    }

    /**
     * Adds the draw area fragment to the [MapContainerFragment]
     */
    private fun showDrawFragment() { mapContainerFragment?.addDrawAreaFragment(null) }

    /**
     * Makes a PopupMenu anchored to the draw button listing the given OrgUnits
     */
    fun createAndShowOrgUnitMenu(
        orgUnits: List<OrgUnit>,
        points: List<Point>,
        coordinates: List<LatLng>? = null
    ) {
        // Fewer than two org units is rejected with InvalidParameterException.
        if (orgUnits.size < 2) { throw InvalidParameterException("Should not make an OrgUnit menu for draw-area button with less than 2 OrgUnits.") }
        // Returns silently when the fragment is detached.
        val context = context ?: return

        // The menu is anchored to fabDraw and is not built when the view is gone.
        mapToolbarsBinding?.fabDraw?.let { topRightFab ->

            val popupMenu = PopupMenu(context, topRightFab).apply {

                // Create menu items
                flagItemIsChecked = false
                // Each item's id and order equal its list index, so item.itemId indexes straight
                // back into orgUnits when an item is picked.
                orgUnits.forEachIndexed { idx, orgUnit ->
                    menu.add(0, idx, idx, orgUnit.name)
                }

                setOnMenuItemClickListener { item ->
                    trackAction("mapToolbarsFragmentOrgUnitsMenuItemClick", valuesOf("item", item.title))
                    // Set synchronously in the click handler, before the coroutine runs, so
                    // onDismiss does not treat the pick as a cancel.
                    flagItemIsChecked = true
                    // Main.immediate runs the block at once when already on the main thread. The
                    // lifecycle scope cancels it if the fragment is destroyed.
                    lifecycleScope.launch(Dispatchers.Main.immediate) {
                        mapFragment?.createArea(points, orgUnits[item.itemId], coordinates)
                        // After the area is created, the area filter is switched on and saved,
                        // which posts a filter-changed event.
                        getFilterManager().areaFilter.turnOn()
                        getFilterManager().areaFilter.saveChangesAndPostFilterChangedEvent()
                        orgUnitsMenu = null
                    }
                    true
                }

                setOnDismissListener(this@MapToolbarsFragment)
            }

            // Present the menu
            try {
                // Showing can throw BadTokenException when the window is no longer valid. The
                // exception is logged and the menu is still stored.
                popupMenu.show()
            } catch (e: WindowManager.BadTokenException) {
                Log.exception(e)
            }

            orgUnitsMenu = popupMenu
        }
    }

    /**
     * Called when the [PopupMenu] is being dismissed
     */
    override fun onDismiss(menu: PopupMenu?) {
        trackAction("mapToolbarsFragmentOrgUnitsMenuDismissed")
        // Only a cancel, with no item chosen, asks the container whether to deselect the draw
        // button.
        if (!flagItemIsChecked) {
            mapContainerFragment?.shouldDeselectDrawButton()
        }
    }

    fun deselectDrawButton() {
        // Does nothing when draw mode is off. Otherwise it mirrors the off branch of the fabDraw
        // click handler.
        if (isDrawIconSelected) {
            mapContainerFragment?.removeDrawAreaFragment()
            mapToolbarsBinding?.fabDraw?.imageTintList = drawFabIconTint
            isDrawIconSelected = false
        }
    }

    /**
     * Hides the leads and draw buttons and the my-areas controls; onNotDisplayRouteOnly shows them
     * again.
     */
    fun onDisplayRouteOnly() {
        hideFabs()
        hideAreaButtons()
    }

    fun onNotDisplayRouteOnly() {
        showFabs()
        showAreaButtons()
    }

    private fun hideFabs() {
        mapToolbarsBinding?.run {
            fabLeads.hide()
            // fabDraw is set GONE directly, while fabLeads goes through the FAB hide call.
            fabDraw.visibility = View.GONE
        }
    }

    private fun showFabs() {
        mapToolbarsBinding?.run {
            fabLeads.show()
            fabDraw.visibility = View.VISIBLE
        }
    }

    private fun hideAreaButtons() {
        mapToolbarsBinding?.myAreasControls?.run {
            visibility = View.GONE
        }
    }

    private fun showAreaButtons() {
        mapToolbarsBinding?.myAreasControls?.run {
            visibility = View.VISIBLE
        }
    }

    fun shiftTopButtonsForRoute(displacement: Float) {
        // Moves the search, routes, map-controls FAB and map-controls toolbar at once;
        // animateTopButtonsBack returns the same four views to 0.
        mapToolbarsBinding?.run {
            floatingSearchButton.translationY = displacement
            myRoutesButton.translationY = displacement
            fabMapControls.translationY = displacement
            mapIconToolbar.translationY = displacement
        }
    }

    fun animateTopButtonsBack(displacement: Float) {
        mapToolbarsBinding?.run {
            // Animates from the given displacement back to 0 over shortAnimTime. Callers pass the
            // value used in shiftTopButtonsForRoute.
            ValueAnimator.ofFloat(displacement, 0f).apply {
                duration = shortAnimTime

                addUpdateListener {
                    val newTransY = it.animatedValue as Float
                    floatingSearchButton.translationY = newTransY
                    fabMapControls.translationY = newTransY
                    myRoutesButton.translationY = newTransY
                    mapIconToolbar.translationY = newTransY
                }

                start()
            }
        }
    }

    /**
     * Deselects the draw button when an [Events.DeselectDrawButton] event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeselectDrawButtonEvent(event: Events.DeselectDrawButton) {
        // ThreadMode.MAIN delivers the event on the main thread, so the view changes inside are
        // made there.
        deselectDrawButton()
    }


    companion object {
        /**
         * Key and values saved by onSaveInstanceState and read by onViewStateRestored. NONE is 0,
         * which is also what a missing key reads back as.
         */
        private const val VISIBLE_TOOLBAR = "visible_toolbar"
        private const val VISIBLE_TOOLBAR_NONE = 0
        private const val VISIBLE_TOOLBAR_MAP_CONTROLS = 1
        private const val VISIBLE_TOOLBAR_LEADS = 2
        private const val ARG_DRAW_AREA_IS_SELECTED = "arg_draw_area_is_selected"
        /**
         * These indices must match the order of entries in mapTypeOptions.
         */
        private const val STREET_TAB_INDEX = 0
        private const val HYBRID_TAB_INDEX = 1
        private const val SATELLITE_TAB_INDEX = 2

        const val OFFICE_LEVEL = 3
        const val MIN_AREAS_PERMISSION_LEVEL = OFFICE_LEVEL

        @JvmStatic fun newInstance() = MapToolbarsFragment()
    }
}
