/*
 * Shows one building's census block in a card: a score view, the address, a three-column grid of
 * household data points and a list of residents. The host passes a marker to
 * displayBuildingCensusBlock, which stores it and fills both recycler views through the view
 * binding, so it must run between onCreateView and onDestroyView. User actions go out through
 * EventListener: the route button calls it directly, and resident rows get it from their adapter,
 * so the listener must be set before either is used.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentDataGridV2Binding
import com.ralsario.android.sales.universal.model.datagridv2.ResidentDataPointsModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.model.datagridv2.faraday.config.DataGridV2AISegment
import com.ralsario.android.util.extensions.displayTip
import com.ralsario.android.widget.datagridv2.BuildingDataPointsAdapter
import com.ralsario.android.widget.datagridv2.DataGridV2ScoreView
import com.ralsario.android.widget.datagridv2.NoDataPointsAvailableAdapter
import com.ralsario.android.widget.datagridv2.ResidentsDataGridInformationAdapter
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

class DataGridV2CardFragment(
    private val phoneUtil: PhoneNumberUtil = Application.getPhoneNumberUtil()
) : Fragment() {

    private var fragmentDataGridV2Binding: FragmentDataGridV2Binding? = null
    /**
     * Non-null accessor over the nullable binding; it throws if read before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = fragmentDataGridV2Binding!!

    // Block
    private var buildingCensusMarker: BuildingCensusMarker? = null

    interface EventListener {
        fun onConvertToRoute(block: BuildingCensusMarker)
        fun onConvertToLead(
            resident: ResidentDataPointsModel,
            block: BuildingCensusMarker,
            index: Int
        )

        fun onCallIndividual(phoneNumber: String)
        fun hideRightSidePanel()
    }

    /**
     * Reports 0 while no view exists, before creation or after destruction.
     */
    val expandedWidth: Int get() = view?.width ?: 0

    val expandedHeight: Int get() = view?.height ?: 0

    /**
     * Must be assigned before residents are loaded or the route button is clicked, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var listener: EventListener

    companion object {
        fun newInstance(): DataGridV2CardFragment = DataGridV2CardFragment()
    }

    // Setups

    fun displayBuildingCensusBlock(buildingCensusMarker: BuildingCensusMarker) {
        // Stored first because both loaders and the route button read this field rather than
        // taking a parameter.
        this.buildingCensusMarker = buildingCensusMarker

        loadBuildingDetails()
        loadResidents()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentDataGridV2Binding = FragmentDataGridV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Raises the score view above its siblings so it draws on top of the header.
        binding.buildingDataPointsHeaderLayout.bringChildToFront(binding.dataGridV2ScoreView)
        binding.convertDataPointToRouteImageButton.apply {
            setOnLongClickListener { view ->
                view.displayTip(requireActivity().getString(R.string.convert_to_route))
                // Returning true consumes the long press, so a normal click is not also fired
                // after the tip shows.
                return@setOnLongClickListener true
            }
            // Does nothing until a marker has been displayed.
            setOnClickListener { buildingCensusMarker?.let { listener.onConvertToRoute(it) } }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views once they are destroyed; later binding reads will throw until the
        // view is recreated.
        fragmentDataGridV2Binding = null
    }

    // Loading

    private fun loadBuildingDetails() {
        // The grid lays data points out three per row, vertically scrolling.
        val columnCount = 3
        val spanCount = columnCount
        val columnGridLayoutManager =
            GridLayoutManager(context, spanCount).apply {
                orientation = GridLayoutManager.VERTICAL
            }
        updateScoreButtonState()
        binding.buildingDataPointAddress.text = buildingCensusMarker?.address
        binding.buildingDataPointsRecyclerView.apply {
            layoutManager = columnGridLayoutManager
            setHasFixedSize(true)
            setItemViewCacheSize(20)
            isNestedScrollingEnabled = true
            // The adapter gets the data points in the fixed order from parseRequiredSegments, not
            // the map's own order.
            adapter = buildingCensusMarker?.buildingDataPoints?.let { buildingDataPoints ->
                BuildingDataPointsAdapter(parseRequiredSegments(buildingDataPoints))
            }
            (adapter as BuildingDataPointsAdapter).notifyDataSetChanged()
        }
    }

    /**
     * Returns one segment per key in houseHoldDataPoints, in that order, so the grid always has
     * the same cells. A key absent from the map gets a BUILDING placeholder showing "---". For
     * keys [a, b, c] and a map holding only b, the result is [placeholder a, b, placeholder c];
     * keys in the map but not in the list are dropped.
     */
    private fun parseRequiredSegments(dataPoints: Map<String, DataGridV2AISegment>): List<DataGridV2AISegment> {
        return DataGridV2AISegment.houseHoldDataPoints.map {
            dataPoints[it] ?: DataGridV2AISegment(
                DataGridV2AISegment.SegmentType.BUILDING.value,
                "---",
                it
            )
        }
    }

    private fun updateScoreButtonState() {
        buildingCensusMarker?.let {
            // Found through the fragment's view, so a missing view makes this a no-op; a marker
            // without a score leaves the view as it was.
            val scoreView = view?.findViewById<DataGridV2ScoreView>(R.id.dataGridV2ScoreView)
            it.score?.let { score -> scoreView?.bind(score.toFloat()) }
        }

    }

    private fun loadResidents() {
        // Only a non-null, empty list counts as empty; a null residents list or null marker takes
        // the non-empty branch.
        if (buildingCensusMarker?.residents?.isEmpty() == true) {
            loadEmptyContactsList()
        } else {
            loadNonEmptyContactsList()
        }
    }

    private fun loadEmptyContactsList() {
        requireActivity().let { activity ->
            val linearLayout = LinearLayoutManager(activity).apply {
                orientation = RecyclerView.VERTICAL
            }

            binding.residentsRecyclerView.apply {
                layoutManager = linearLayout
                setHasFixedSize(true)
                setItemViewCacheSize(20)
                isNestedScrollingEnabled = true
                // Shows a single message row instead of residents.
                adapter = NoDataPointsAvailableAdapter(activity.getString(R.string.no_residents_available))
                (adapter as NoDataPointsAvailableAdapter).notifyDataSetChanged()
            }
        }
    }

    private fun loadNonEmptyContactsList() {
        requireActivity().let { activity ->
            val linearLayout = LinearLayoutManager(activity).apply {
                // Orientation comes from an integer resource so it can vary by resource qualifier;
                // its value must be one of RecyclerView's HORIZONTAL or VERTICAL constants.
                orientation = activity.resources.getInteger(R.integer.data_grid_v2_residents_scroll_direction)
            }
            binding.residentsRecyclerView.apply {
                layoutManager = linearLayout
                setHasFixedSize(true)
                setItemViewCacheSize(20)
                isNestedScrollingEnabled = true
                adapter = buildingCensusMarker?.residents?.let { residents ->
                    buildingCensusMarker?.let {
                        // The adapter receives the listener so resident rows can report lead
                        // conversions and calls back to the host.
                        ResidentsDataGridInformationAdapter(
                            residents,
                            it,
                            phoneUtil,
                            listener
                        )
                    }
                }
                (adapter as ResidentsDataGridInformationAdapter).notifyDataSetChanged()
            }
        }
    }
}
