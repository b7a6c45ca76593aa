/*
 * Configures Google Map markers for leads, customers, user locations and building census markers,
 * and for stacks of leads, setting icon, z-order, anchor, drag and title from the selection held
 * in MapSharedViewModel. Icons come from the view model's icon fetchers. Each fetch gets a
 * callback that finds the item's marker again and re-applies the icon through setMarkerIcon, so an
 * icon delivered later still reaches the marker. reloadMarker re-reads the selection to refresh a
 * marker after it changes. keepMarkerVisible and keepRightSidePanelVisible scroll the camera so
 * the selected marker stays clear of the screen edges and of the panels whose sizes the listener
 * reports.
 */
package com.ralsario.android.sales.universal.saleshub.map.clustering

import android.content.Context
import android.graphics.Point
import android.text.format.DateUtils
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.UserLocation
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.model.organization.OrgUserUtils
import com.ralsario.android.sales.universal.model.transients.Customer
import com.ralsario.android.sales.universal.saleshub.map.MapSharedViewModel
import com.ralsario.android.sales.universal.saleshub.map.MapViewModel
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack
import com.ralsario.android.util.Log
import com.ralsario.android.util.ViewUtils
import com.ralsario.android.util.extensions.midnightBefore
import com.ralsario.android.util.extensions.toDateTimeString
import com.ralsario.android.util.extensions.toTimeString
import java.text.DateFormat
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The clusterManager argument is only passed to the base renderer and is not kept as a field.
 */
class ClusterRenderer(
    private val context: Context,
    private val map: GoogleMap,
    clusterManager: ClusterManager<ClusterItem>,
    private val viewModel: MapViewModel,
    private val mapSharedViewModel: MapSharedViewModel,
    private val listener: ClusterRendererListener,
) : NoAnimationStackingClusterRenderer<ClusterItem>(context, map, clusterManager) {
    /**
     * Extra gap of 16dp, in pixels, kept between a selected marker's icon edge and the screen or
     * panel edge by the keep-visible methods.
     */
    private val markerMargin: Int = ViewUtils.dpToPx(16F, context.resources.displayMetrics)

    override fun onBeforeClusterItemRendered(clusterItem: ClusterItem, markerOptions: MarkerOptions) {
        // Selection is found by equality with the shared selected item, so an equal copy of the
        // item also renders as selected.
        val selected = mapSharedViewModel.selectedClusterItem.value == clusterItem
        val markerIconConfiguration = if (clusterItem is Lead) {
            // Only leads have a route icon configuration; other item types pass null to the
            // fetcher.
            viewModel.leadsOnRoute[clusterItem]
        } else {
            null
        }

        markerOptions.icon(
            viewModel.clusterItemIconFetcher.getBitmapDescriptor(
                clusterItem,
                selected,
                viewModel.leadModule.isShowNames.value ?: false,
                markerIconConfiguration,
            ) {
                // The marker is looked up again and the selection re-read when the callback runs,
                // not taken from the values above. If no marker is found for the item by then,
                // nothing is done.
                getMarker(clusterItem)?.let {
                    setMarkerIcon(it, clusterItem, mapSharedViewModel.selectedClusterItem.value == clusterItem)
                }
            },
        )
        // Selected markers draw above unselected ones, with z-index 1 against 0.
        markerOptions.zIndex(if (selected) 1F else 0F)
        markerOptions.anchor(0.5F, 0.5F)

        when (clusterItem) {
            is Lead -> {
                // A lead can be dragged only when it is editable.
                markerOptions.draggable(clusterItem.isEditable)
            }
            is Customer -> {
                markerOptions.draggable(false)
                // A null or empty customer title becomes a single space, so the marker never gets
                // an empty title.
                markerOptions.title(clusterItem.title.takeUnless { it.isNullOrEmpty() } ?: " ")
                markerOptions.snippet(clusterItem.snippet)
            }
            is UserLocation -> {
                markerOptions.draggable(false)
                // A placeholder title is set now and replaced once the user lookup below finishes.
                markerOptions.title(" ")

                // The user's full name is looked up off the main thread and set once known
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    // The lookup runs on the IO dispatcher. An unknown user or a blank name falls
                    // back to a single space.
                    val title = withContext(Dispatchers.IO) {
                        OrgUserUtils.getUserByUserId(clusterItem.userId)?.fullName?.takeUnless { it.isNullOrBlank() }
                            ?: " "
                    }
                    // If the marker is gone when the lookup returns, the title is dropped.
                    getMarker(clusterItem)?.apply {
                        this.title = title
                    }
                }
            }
            is BuildingCensusMarker -> {
                markerOptions.draggable(false)
                markerOptions.title(" ")
                markerOptions.snippet(" ")
            }
        }
    }

    /**
     * The passed marker is ignored; reloadMarker finds the marker by item and re-applies the icon
     * and z-index for the current selection.
     */
    override fun onClusterItemUpdated(item: ClusterItem, marker: Marker) {
        reloadMarker(item)
    }

    fun prepareAndShowInfoWindow(userLocation: UserLocation) {
        // Branch order matters, since the one-minute range lies inside the ten-minute one. For
        // example, a location 5 minutes old (300,000 ms) fails the just-now check but passes the
        // relative one. A location 2 hours old from today shows the today string with a short
        // time. Anything older than today gets a medium date with a short time.
        val snippetText = userLocation.dateCreated.run {
            when {
                isJustNow() -> {
                    context.getString(R.string.just_now)
                }
                shouldDisplayRelativeTime() -> {
                    DateUtils.getRelativeTimeSpanString(time).toString()
                }
                isToday() -> {
                    context.getString(R.string.today_time, toTimeString(DateFormat.SHORT))
                }
                else -> {
                    toDateTimeString(
                        DateFormat.MEDIUM,
                        DateFormat.SHORT,
                    )
                }
            }
        }

        // With no marker for this location, the text is built but never shown.
        getMarker(userLocation)?.apply {
            snippet = snippetText
            showInfoWindow()
        }
    }

    private fun Date.isJustNow(): Boolean {
        // Elapsed milliseconds are compared to one minute. A date in the future gives a negative
        // difference and counts as just now.
        return System.currentTimeMillis() - time.toLong() < USER_LOCATION_JUST_NOW_THRESHOLD
    }

    private fun Date.shouldDisplayRelativeTime(): Boolean {
        return System.currentTimeMillis() - time.toLong() < USER_LOCATION_RELATIVE_THRESHOLD
    }

    private fun Date.isToday(): Boolean {
        // True when this date is after the value midnightBefore gives for the current moment.
        return Date().midnightBefore().before(this)
    }

    override fun onBeforeClusterItemStackRendered(
        stack: ClusterItemStack<out ClusterItem>,
        markerOptions: MarkerOptions,
    ) {
        // Only lead stacks are styled here; stacks of any other type keep the options unchanged.
        if (stack.type == Lead::class.java) {
            val selected = stack == mapSharedViewModel.selectedLeadStack.value
            // The unchecked cast relies on the type check above.
            @Suppress("UNCHECKED_CAST")
            markerOptions.icon(viewModel.leadStackIconFetcher.getBitmapDescriptor(stack as ClusterItemStack<Lead>, selected))
            markerOptions.zIndex(if (selected) 1f else 0f)
            markerOptions.anchor(0.5f, 0.5f)
            markerOptions.draggable(false)
        }
    }

    /**
     * At zoom 16.5, three nearby items render as one cluster; at zoom 17 or above they render as
     * separate markers. A single-item cluster is never drawn as a cluster.
     */
    override fun shouldRenderAsCluster(cluster: Cluster<ClusterItem>): Boolean = viewModel.currentZoom < NO_CLUSTER_ZOOM && cluster.size > 1

    override fun shouldRenderAsStack(type: Class<out ClusterItem>): Boolean = type == Lead::class.java

    fun setMarkerIcon(marker: Marker, clusterItem: ClusterItem, selected: Boolean) {
        try {
            // Applies the icon and z-index to an existing marker; the same steps as
            // onBeforeClusterItemRendered, but on a live marker.
            val markerIconConfiguration = if (clusterItem is Lead) {
                viewModel.leadsOnRoute[clusterItem]
            } else {
                null
            }

            // Building census markers carry their own normal and selected descriptors, so the
            // fetcher is skipped for them.
            val bitmapDescriptor = if (clusterItem is BuildingCensusMarker) {
                if (selected) {
                    clusterItem.markerSelectedImageDescriptor
                } else {
                    clusterItem.markerImageDescriptor
                }
            } else {
                viewModel.clusterItemIconFetcher.getBitmapDescriptor(
                    clusterItem,
                    selected,
                    viewModel.leadModule.isShowNames.value ?: false,
                    markerIconConfiguration,
                ) {
                    // A late icon is applied again to the same marker only while a marker for the
                    // item still exists, using the selection at callback time.
                    if (getMarker(clusterItem) != null) {
                        setMarkerIcon(marker, clusterItem, mapSharedViewModel.selectedClusterItem.value == clusterItem)
                    }
                }
            }

            marker.setIcon(bitmapDescriptor)
            marker.zIndex = if (selected) 1f else 0f
        } catch (exception: IllegalArgumentException) {
            // An IllegalArgumentException from building or applying the icon is logged and clears
            // the shared selection.
            Log.exception(exception)
            mapSharedViewModel.selectedClusterItem.value = null
        }
    }

    fun reloadMarker(item: ClusterItem) {
        // Does nothing when the item has no marker.
        getMarker(item)?.let {
            setMarkerIcon(it, item, mapSharedViewModel.selectedClusterItem.value == item)
        }
    }

    /**
     * The stack overload reads selectedLeadStack and uses the stack icon fetcher, matching
     * onBeforeClusterItemStackRendered.
     */
    fun reloadMarker(item: ClusterItemStack<Lead>) {
        getMarker(item)?.let {
            val selected = mapSharedViewModel.selectedLeadStack.value == item

            it.setIcon(viewModel.leadStackIconFetcher.getBitmapDescriptor(item, selected))
            it.zIndex = if (selected) 1f else 0f
        }
    }

    /**
     * Clamps the selected lead's screen point into an allowed area, then scrolls by the
     * difference. x is kept in [hPad, viewWidth - hPad] and y in [vPad, viewHeight -
     * leadCardHeight - vPad]. For example, a 40px icon with a 16px margin gives a pad of 36. With
     * a view 1000px tall and a 300px card panel, y may be at most 664. A marker at y 800 scrolls
     * by 136, which lifts it to 664. Because max is applied after min, vPad wins when the area is
     * empty.
     */
    fun keepMarkerVisible() {
        (mapSharedViewModel.selectedClusterItem.value as? Lead)?.let { lead ->
            getMarker(lead)?.let { marker ->
                val selectedLead = mapSharedViewModel.selectedClusterItem.value as Lead
                // The screen point comes from the current projection, so the call works from where
                // the camera is now.
                val screenPosition = map.projection.toScreenLocation(marker.position)
                val adjustedMapPadding = Point()
                val iconSize = viewModel.clusterItemIconFetcher.getSize(
                    selectedLead,
                    true,
                    viewModel.leadModule.isShowNames.value ?: false,
                    viewModel.leadsOnRoute[selectedLead],
                )
                val verticalPadding = iconSize.height / 2 + markerMargin
                val horizontalPadding = iconSize.width / 2 + markerMargin

                adjustedMapPadding.y = max(
                    min(screenPosition.y, listener.getViewHeight() - listener.getLeadCardPanelHeight() - verticalPadding),
                    verticalPadding,
                )
                adjustedMapPadding.x = max(
                    min(screenPosition.x, listener.getViewWidth() - horizontalPadding),
                    horizontalPadding,
                )

                // Point equality compares x and y, so no animation runs when the marker is already
                // inside the area.
                if (screenPosition != adjustedMapPadding) {
                    map.animateCamera(
                        CameraUpdateFactory.scrollBy(
                            screenPosition.x.toFloat() - adjustedMapPadding.x.toFloat(),
                            screenPosition.y.toFloat() - adjustedMapPadding.y.toFloat(),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Same clamping as keepMarkerVisible, but the right side panel shrinks both the allowed width
     * and the allowed height.
     */
    fun keepRightSidePanelVisible() {
        mapSharedViewModel.selectedLeadStack.value?.let { stack ->
            getMarker(stack)?.let { marker ->
                val screenPosition = map.projection.toScreenLocation(marker.position)
                val adjustedMapPadding = Point()
                // Half of 1.5 times the lead_stack dimension. A 48px dimension gives a radius of
                // 36 and a pad of 52 with the margin.
                val radius = (Application.getInstance().resources.getDimensionPixelSize(R.dimen.lead_stack) * 1.5f / 2).toInt()
                val verticalPadding = radius + markerMargin
                val horizontalPadding = radius + markerMargin

                adjustedMapPadding.y = max(
                    min(
                        screenPosition.y,
                        listener.getViewHeight() - listener.getRightSidePanelHeight() - verticalPadding,
                    ),
                    verticalPadding,
                )
                adjustedMapPadding.x = max(
                    min(
                        screenPosition.x,
                        listener.getViewWidth() - listener.getRightSidePanelWidth() - horizontalPadding,
                    ),
                    horizontalPadding,
                )

                if (screenPosition != adjustedMapPadding) {
                    map.animateCamera(
                        CameraUpdateFactory.scrollBy(
                            screenPosition.x.toFloat() - adjustedMapPadding.x.toFloat(),
                            screenPosition.y.toFloat() - adjustedMapPadding.y.toFloat(),
                        ),
                    )
                }
            }
        } ?: run {
            // Runs when no lead stack is selected or the selected stack has no marker. It uses the
            // selected building census block's own position, with no marker lookup.
            val buildingCensusMarker = mapSharedViewModel.selectedBuildingCensusBlock.value
            buildingCensusMarker?.let { currentMarker ->
                val screenPosition = map.projection.toScreenLocation(currentMarker.position)
                val adjustedMapPadding = Point()
                val radius = (Application.getInstance().resources.getDimensionPixelSize(R.dimen.lead_stack) * 1.5f / 2).toInt()
                val verticalPadding = radius + markerMargin
                val horizontalPadding = radius + markerMargin

                adjustedMapPadding.y = max(
                    min(
                        screenPosition.y,
                        listener.getViewHeight() - listener.getRightSidePanelHeight() - verticalPadding,
                    ),
                    verticalPadding,
                )
                adjustedMapPadding.x = max(
                    min(
                        screenPosition.x,
                        listener.getViewWidth() - listener.getRightSidePanelWidth() - horizontalPadding,
                    ),
                    horizontalPadding,
                )

                if (screenPosition != adjustedMapPadding) {
                    map.animateCamera(
                        CameraUpdateFactory.scrollBy(
                            screenPosition.x.toFloat() - adjustedMapPadding.x.toFloat(),
                            screenPosition.y.toFloat() - adjustedMapPadding.y.toFloat(),
                        ),
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Zoom level from which clustering stops.
         */
        private const val NO_CLUSTER_ZOOM = 17f

        /**
         * Both thresholds are in milliseconds, compared with the age of a user location: one
         * minute and ten minutes.
         */
        private const val USER_LOCATION_JUST_NOW_THRESHOLD = 60_000
        private const val USER_LOCATION_RELATIVE_THRESHOLD = 600_000
    }

    /**
     * Supplies the pixel sizes of the map view and the panels over it. The keep-visible methods
     * query it each time they run, so the sizes are always current.
     */
    interface ClusterRendererListener {
        fun getViewHeight(): Int
        fun getViewWidth(): Int
        fun getLeadCardPanelHeight(): Int
        fun getLassoMenuPanelHeight(): Int
        fun getRightSidePanelHeight(): Int
        fun getRightSidePanelWidth(): Int
    }
}
