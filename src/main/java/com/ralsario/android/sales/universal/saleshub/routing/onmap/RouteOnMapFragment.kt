/*
 * Shows a compact summary card for the route held in an activity-scoped view model, with the
 * route's name, duration, distance and stop count. Tapping the name pushes the route's detail
 * screen. The close button and the routed-leads toggle are forwarded to a host-supplied listener.
 * The host must call setOnCloseRouteListener before those events matter.
 */
package com.ralsario.android.sales.universal.saleshub.routing.onmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentRouteOnMapBinding
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.sales.universal.saleshub.routing.RouteInfoFragment
import com.ralsario.android.util.DateUtils
import com.ralsario.android.util.LocalizationHelper
import com.ralsario.android.util.Log
import kotlin.jvm.JvmStatic

class RouteOnMapFragment : Fragment() {

    /**
     * Scoped to the activity, so the route set by the host before this fragment creates its view
     * is the one shown here.
     */
    private val routeOnMapViewModel: RouteOnMapViewModel by activityViewModels()

    private var interactionListener: RouteOnMapInteractionListener? = null
    private lateinit var fragmentRouteOnMapBinding: FragmentRouteOnMapBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        fragmentRouteOnMapBinding = FragmentRouteOnMapBinding.inflate(inflater, container, false)

        fragmentRouteOnMapBinding.apply {
            routeOnMapVM = routeOnMapViewModel
            handler = RouteOnlyToggleHandler()
            // Without a lifecycle owner, LiveData-bound views such as the routed-only switch would
            // not update.
            lifecycleOwner = this@RouteOnMapFragment
        }
        val baseView = fragmentRouteOnMapBinding.root

        fragmentRouteOnMapBinding.mapRouteNameButton.setOnClickListener {
            // Navigates only when the route has an id. Otherwise it logs an exception and nothing
            // changes on screen.
            routeOnMapViewModel.route?.id?.let {
                TopLevelNavFragment.findTopLevelNavFragment(this)
                    .pushFragment(RouteInfoFragment.newInstance("", it))
            } ?: Log.exception(IllegalStateException("the RouteOnMapFragment has a null routeId."))

        }

        // The text is filled once from the route present at view creation. A later change to
        // routeOnMapViewModel.route isn't shown until the view is recreated.
        setViewText(fragmentRouteOnMapBinding, routeOnMapViewModel.route)
        return baseView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This reads the binding that was assigned in onCreateView, which always runs first.
        fragmentRouteOnMapBinding.mapRouteCloseRouteButton.setOnClickListener {
            interactionListener?.onCloseRoutePressed()
        }
    }

    /**
     * The listener is cleared in onDetach, so the host has to set it again after a reattach.
     */
    fun setOnCloseRouteListener(
        routeOnMapInteractionListener: RouteOnMapInteractionListener) {
        interactionListener = routeOnMapInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        interactionListener = null
    }

    /**
     * This does nothing when the fragment has no view yet or no longer has one.
     */
    fun setVisibility(visibility: Int) {
        this.view?.let {
            it.visibility = visibility
        }
    }

    private fun setViewText(binding: FragmentRouteOnMapBinding, route: Route?) {
        binding.mapRouteNameButton.text = route?.name ?: ""

        // A null route or null travel time leaves the field empty instead of showing a
        // placeholder.
        binding.mapRouteDurationInfo.text = route?.travelTime?.let {
            DateUtils.formatSecondsAsHourAndSeconds(it)
        } ?: ""

        binding.mapRouteDistanceInfo.text = route?.distance?.let {
            LocalizationHelper.formattedDistance(it.toFloat())
        } ?: ""

        // A null route or null waypoint list counts as 0 stops and still picks the plural form.
        // For example, 3 gives the "3" quantity string.
        val stops = route?.wayPoints?.size ?: 0
        binding.mapRouteStopsInfo.text = resources.getQuantityString(R.plurals.stops, stops, stops)
    }

    companion object {
        @JvmStatic
        fun newInstance(): RouteOnMapFragment {
            return RouteOnMapFragment()
        }
    }

    interface RouteOnMapInteractionListener {
        fun onCloseRoutePressed()
        fun onShowRoutedLeadsToggled(isOn: Boolean)
    }

    /**
     * This is bound into the layout as its handler. It forwards switch changes only while a
     * listener is set.
     */
    inner class RouteOnlyToggleHandler {
        fun onToggleSwitched(view: View, isChecked: Boolean) {
            this@RouteOnMapFragment.interactionListener?.let {
                it.onShowRoutedLeadsToggled(isChecked)
            }
        }
    }
}
