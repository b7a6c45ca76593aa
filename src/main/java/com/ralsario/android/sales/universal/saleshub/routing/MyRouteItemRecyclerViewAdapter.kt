/*
 * Shows a list of routes in a RecyclerView. Each row is a swipe-menu layout with a delete action.
 * A swipe left or right on a row sets its open state in valuesSelectedMap, keyed by the row's
 * name, date and time text, so bind can reopen or close the menu after the view is recycled. A
 * click on the content or the menu is passed to the listener; the caller then removes the route
 * through removeItem or removeOldestItem. The adapter removes from and sorts the very list it was
 * given, so the caller's list changes too.
 */
package com.ralsario.android.sales.universal.saleshub.routing

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.databinding.FragmentRouteitemBinding
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.util.DateUtils
import com.ralsario.android.util.formattedDistance
import com.ralsario.android.util.extensions.toDateString
import com.ralsario.android.util.extensions.toTimeString
import com.tubb.smrv.SwipeHorizontalMenuLayout

/**
 * [RecyclerView.Adapter] that displays a list of [Route]s with a swipe menu for deleting them.
 */
class MyRouteItemRecyclerViewAdapter(
        private var values: MutableList<Route>,
        private val listener: OnMyRouteItemInteractionListener?,
        /** Keeps the swipe menu state of each route, even when its view is recycled. Key = name,date,time Value = menu open */
        private var valuesSelectedMap: MutableMap<String, Boolean> = mutableMapOf()
) :
        RecyclerView.Adapter<MyRouteItemRecyclerViewAdapter.ViewHolder>() {

    /**
     * Keeps a reference to the caller's list rather than copying it, then redraws every row.
     */
    fun setData(routeList: MutableList<Route>) {
        values = routeList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val binding =
                FragmentRouteitemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(values[position], position)

    }

    /**
     * Removes the first route equal to item, then redraws every row; a route that is not in the
     * list only causes the redraw.
     */
    fun removeItem(item: Route) {
        values.remove(item)
        notifyDataSetChanged()
    }

    /**
     * Sorting by visibleModified, newest first, leaves the oldest route at the last index.
     * Example: times 5, 9, 2 become 9, 5, 2, and the route with 2 is removed. An empty list
     * throws, since lastIndex is -1.
     */
    fun removeOldestItem(): Route {
        if (values.size > 1) {
            values.sortByDescending { it.visibleModified }
        }

        val index = values.lastIndex
        val removeItem = values[index]
        values.remove(removeItem)
        notifyItemRemoved(index)
        return removeItem
    }

    override fun getItemCount(): Int = values.size

    /**
     * Inner, so click handlers read the adapter's current values and listener.
     */
    inner class ViewHolder(
            private val binding: FragmentRouteitemBinding,
    ) :
            RecyclerView.ViewHolder(binding.root), View.OnTouchListener {

        private var xOnDown: Float = 0F
        private var xOnUp: Float = 0F
        /**
         * Compared with x differences from MotionEvent, which are in pixels.
         */
        private val minDistance: Int = 40 // Minimum horizontal swipe distance

        /**
         * Set by bind. Until the first bind it is null and clicks are ignored.
         */
        private var position: Int? = null

        init {
            binding.root.setOnTouchListener(this)

            binding.smMenuViewRight.setOnClickListener {
                val pos = position ?: return@setOnClickListener
                listener?.onRouteDeleted(values[pos])
            }
            binding.smContentView.setOnClickListener {
                val pos = position ?: return@setOnClickListener
                val route = values[pos]
                listener?.onMyRouteItemInteraction(route)
            }
        }

        /**
         * A touch-down stores x, and a touch-up works out the horizontal distance. Example: down
         * at 200 and up at 150 gives -50, below -40, so it counts as a left swipe and the menu is
         * stored as open. A move between -40 and 40 leaves the stored state unchanged. Returning
         * false lets the swipe layout and click listeners still handle the event.
         */
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (v is SwipeHorizontalMenuLayout) {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    xOnDown = event.x
                } else if (event?.action == MotionEvent.ACTION_UP) {
                    xOnUp = event.x
                    val deltaX: Float = xOnUp - xOnDown
                    val name = binding.routeItemName.text
                    val visibleModifiedDate = binding.routeDateVisibleModified.text
                    val visibleModifiedTime = binding.routeTimeVisibleModified.text
                    // Built from the displayed text exactly as in bind, so both look up the same
                    // entry; routes with the same name, date and time share one entry.
                    val key = name.toString() + "," + visibleModifiedDate + "," + visibleModifiedTime

                    if (deltaX < -minDistance) { // Swipe left
                        valuesSelectedMap.put(key, true)
                    } else if (deltaX > minDistance) { // Swipe right
                        valuesSelectedMap.put(key, false)
                    }
                }
            }
            return false
        }

        fun bind(route: Route, position: Int) {
            binding.routeItemName.text = route.name

            binding.routeDateVisibleModified.text = route.visibleModified.toDateString(3)
            binding.routeTimeVisibleModified.text = route.visibleModified.toTimeString(3)
            this.position = position

            // Without a route polyline, the hint view replaces the distance, stop and time
            // details.
            if (route.polylineOverview.isNullOrEmpty()) {
                binding.routeItemDetails.visibility = View.GONE
                binding.needsRouteView.visibility = View.VISIBLE
            } else {
                binding.routeItemDetails.visibility = View.VISIBLE
                binding.needsRouteView.visibility = View.GONE

                // A null distance is shown as a formatted zero.
                binding.routeItemDistance.text =
                        route.distance?.toInt()?.formattedDistance() ?: 0F.formattedDistance()
                binding.routeItemStops.text = binding.root.context.resources
                        .getQuantityString(R.plurals.stops, route.stopsCount(), route.stopsCount())
                binding.routeItemTime.text = DateUtils.formatSecondsAsHourAndSeconds(route.travelTime.toInt())
            }

            with(binding.root) { tag = route }

            // A route with no stored entry, or one stored as closed, gets its menu closed, so a
            // recycled row never shows a menu left open by another route.
            if (itemView is SwipeHorizontalMenuLayout) {
                val name = binding.routeItemName.text
                val visibleModifiedDate = binding.routeDateVisibleModified.text
                val visibleModifiedTime = binding.routeTimeVisibleModified.text
                val key = name.toString() + "," + visibleModifiedDate + "," + visibleModifiedTime

                if (valuesSelectedMap[key] == true) {
                    (itemView as SwipeHorizontalMenuLayout).smoothOpenMenu(1)
                } else {
                    (itemView as SwipeHorizontalMenuLayout).smoothCloseMenu(1)
                }
            }
        }

    }

    /**
     * Reports a tap on a route's content and a tap on its delete menu.
     */
    interface OnMyRouteItemInteractionListener {
        fun onMyRouteItemInteraction(item: Route)
        fun onRouteDeleted(item: Route)
    }

}
