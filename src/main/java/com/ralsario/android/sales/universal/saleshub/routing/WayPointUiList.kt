package com.ralsario.android.sales.universal.saleshub.routing

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.util.IntentUtils
import com.tubb.smrv.SwipeHorizontalMenuLayout

class WayPointUiList @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var inflater: LayoutInflater
    lateinit var root: LinearLayout
    private var listener: OnOrderChangedListener? = null

    private var selectedViewInList: View? = null

    internal var listWayPointBacking: MutableList<WayPointBacking> = mutableListOf()

    init {
        inflater = LayoutInflater.from(context)
        // With attachToRoot true, inflate returns the parent passed in, so root is this view. The
        // first removeAllViews also drops the contents of simple_list.
        root = inflater.inflate(R.layout.simple_list, this, true) as LinearLayout
        // Vertical stacking makes child index equal to on-screen order, which the top/bottom-half
        // logic relies on.
        this.orientation = LinearLayout.VERTICAL
    }

    fun clear() {
        listWayPointBacking.clear()
        root.removeAllViews()
    }

    fun removeAll(dataList: List<WayPointBacking>) {
        listWayPointBacking.removeAll(dataList)
        // this essentially sorts the list that keeps the waypoint ui list in order
        if (listWayPointBacking.size > 1) {
            // Sorting by position keeps list index, position and view order aligned before the
            // views are rebuilt.
            listWayPointBacking.sortBy { it.position }
        }
        listWayPointBacking = listWayPointBacking.mapIndexed { index, waypoint -> waypoint.copy(position = index) }.toMutableList()
        root.removeAllViews()
        listWayPointBacking.forEach {
            makeNewChildView(it)
        }

        root.forceLayout()
    }

    fun addAll(dataList: List<WayPointBacking>) {
        listWayPointBacking.addAll(dataList)
        // this essentially sorts the list that keeps the waypoint ui list in order
        if (listWayPointBacking.size > 1) {
            listWayPointBacking.sortBy { it.position }
        }
        root.removeAllViews()
        listWayPointBacking.forEach {
            makeNewChildView(it)
        }

        root.forceLayout()
    }

    fun setOnOrderChangedListener(listener: OnOrderChangedListener) {
        this.listener = listener
    }

    private fun makeNewChildView(data: WayPointBacking) {
        // With no parent, the item's layout_* attributes are dropped and root.addView applies
        // LinearLayout defaults.
        val childView = inflater.inflate(R.layout.waypoint_item, null)
        val waypointNumber = childView.findViewById<TextView>(R.id.text_waypoint_number)
        // The tag is this position, and the drag and delete code use it as an index into
        // listWayPointBacking. Positions must therefore run 0 to n-1 in list order.
        val backendNumber = data.position
        val uiNumber = toUi(backendNumber)
        val deleteButton = childView.findViewById<Button>(R.id.smMenuViewRight)

        waypointNumber.text = uiNumber.toString()
        childView.findViewById<ImageView>(R.id.text_lead_status).setImageDrawable(data.statusImage)
        childView.findViewById<TextView>(R.id.text_waypoint_name).text = data.name
        childView.findViewById<TextView>(R.id.text_waypoint_address).text = data.startAddress
        val navigateButton = childView.findViewById<ImageButton>(R.id.button_waypoint_navigate)

        // tag will be used for drag and drop and will be updated when dragged.
        childView.tag = backendNumber.toString()

        val navIntent = data.navIntent
        if (navIntent != null) {
            navigateButton.setOnClickListener(OnWayPointClickListener(navIntent))
        } else {
            navigateButton.visibility = View.GONE
        }
        childView.setOnTouchListener(OnWayPointTouch())
        childView.setOnLongClickListener(OnWayPointLongClickListener())
        childView.setOnDragListener(OnWayPointDragListener())
        deleteButton.setOnClickListener(OnWayPointDeleteListener(childView))
        root.addView(childView)
    }

    private fun toUi(backendPosition: Int): Int {
        // Positions are 0-based but shown 1-based: position 0 is displayed as "1".
        return backendPosition + 1
    }

    private inner class OnWayPointClickListener(private val navIntent: Intent?) : OnClickListener {

        override fun onClick(v: View) {
            // Here this listener is only created with a non-null intent; items without one hide
            // the button.
            if (navIntent == null) {
                throw IllegalStateException("Waypoint has no address to navigate to. ")
            }

            val open = IntentUtils.checkIntent(navIntent, v, R.string.error_nav_maps, R.string.install, null)

            // When checkIntent returns false, the store listing for the maps app is opened
            // instead.
            if (!open) {
                val nav = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"))
                nav.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // required when calling from application context
                Application.getInstance().startActivity(nav)
            } else {
                navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // required when calling from application context
                Application.getInstance().startActivity(navIntent)
            }
        }
    }

    internal inner class OnWayPointDeleteListener(private val parentView: View) : OnClickListener {

        override fun onClick(v: View) {
            // The tag is read at click time because drops and deletes rewrite it after the view is
            // built.
            val position = (parentView.tag as String).toInt()
            val waypointId = listWayPointBacking[position].id
            // Nothing is removed unless a listener is set and it calls the callback.
            listener?.onWayPointDeleted(waypointId) {
                // removes the item from the list of waypoints
                listWayPointBacking.removeAt(position)
                // removes the view from the UI list
                root.removeView(parentView)
                // update the rest of the items in the list
                val children = root.childCount
                if (children > 0) {
                    for (index in 0 until children) {
                        val currentView = root.getChildAt(index)
                        val currentViewText = currentView.findViewById<TextView>(R.id.text_waypoint_number)
                        val displayedNumber = currentViewText.text.toString().toInt()
                        // The deleted item showed position + 1, and items after it show at least
                        // position + 2. Deleting tag 2 turns "4" into "3" and its tag into "2",
                        // its new index.
                        if (displayedNumber > position) {
                            currentViewText.text = "${displayedNumber - 1}"
                            currentView.tag = "${displayedNumber - 2}"
                        }
                    }
                }
            }
        }
    }

    private inner class OnWayPointLongClickListener : OnLongClickListener {
        override fun onLongClick(v: View): Boolean {

            // Kept as the view being dragged. The same view also travels as the drag's local
            // state.
            selectedViewInList = v
            // changes background of item while dragging. change this.
            v.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            val mimeTypes = arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN)
            val item = ClipData.Item(v.tag as CharSequence)
            val dragData = ClipData(v.tag.toString(), mimeTypes, item)
            // The shadow is drawn during the start call, so it shows the white background. The
            // faded gray view left behind marks the original slot.
            val myShadow = View.DragShadowBuilder(v)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                v.startDragAndDrop(dragData, myShadow, v, View.DRAG_FLAG_OPAQUE)
            } else {
                v.startDrag(dragData, myShadow, v, 0)
            }

            // pretty hacky..... need to use default backgrounds.. then move background set to waypoint_item.xml?
            v.setBackgroundColor(ContextCompat.getColor(context, R.color.bpDark_gray))
            v.alpha = .1f
            return true
        }
    }

    inner class OnWayPointDragListener : OnDragListener {
        private var needsMoved = true
        private var lastSideWasTopHalf = true
        override fun onDrag(v: View, event: DragEvent): Boolean {

            when (event.action) {
                DragEvent.ACTION_DRAG_ENTERED -> {
                    // Every child has its own listener instance, so these flags belong to the
                    // hovered item. Entering an item forces one reorder on its first location
                    // event.
                    needsMoved = true
                }
                DragEvent.ACTION_DRAG_LOCATION -> {
                    // starting place of selected view, being dragged
                    val selectedView = event.localState as View

                    // if selected/moved view is same as current...
                    if (v.tag == selectedView.tag) {
                        // do nothing when the mouse is over the view that is being dragged
                        return true
                    }

                    // otherwise..  swap it, unless it is still on the same half of the same item
                    if (!needsMoved && lastSideWasTopHalf == isTopHalf(event.y, v.height)) {
                        return true
                    }
                    // item/location to be swapped with...
                    val selectedPosition = (selectedView.tag as String).toInt()
                    // current hovered item index/layout location...
                    val coveredPosition = (v.tag as String).toInt()

                    val childViewList = getListOfChildren()
                    val listOfViews: MutableList<View> = mutableListOf()
                    // Example with five items tagged 0 to 4: dragging tag 1 over the top half of
                    // tag 3 gives 0, 2, 1, 3, 4; over the bottom half it gives 0, 2, 3, 1, 4.
                    if (isTopHalf(event.y, v.height)) {
                        listOfViews.addAll(getOrderForTopHalf(coveredPosition, selectedPosition, childViewList))
                    } else {
                        listOfViews.addAll(getOrderForBottomHalf(coveredPosition, selectedPosition, childViewList))
                    }
                    needsMoved = false
                    return true
                }
                // Only the view under the pointer gets the drop. The tags still hold original
                // indexes at this point, which is what saveOrderAndUpdateUi needs.
                DragEvent.ACTION_DROP -> {
                    // notify UI for the drop
                    saveOrderAndUpdateUi()
                    val map: MutableMap<Long, WayPointBacking> = mutableMapOf()
                    listWayPointBacking.forEach { map[it.id] = it }
                    // Keyed by id, so if two waypoints share an id, only the later one reaches the
                    // listener.
                    listener?.onOrderChanged(map)
                }
                DragEvent.ACTION_DRAG_ENDED -> {
                    // starting place of selected view, (being dragged) -
                    val selectedView = event.localState as View
                    // Resets the dragged view from its faded drag look to the theme's selectable
                    // background.
                    selectedView.alpha = 1f

                    val outValue = TypedValue()
                    selectedView.context.theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
                    selectedView.setBackgroundResource(outValue.resourceId)
                }
            }
            // Returning true, including for ACTION_DRAG_STARTED, keeps this view registered for
            // the rest of the drag. Because of that, every child also receives ACTION_DRAG_ENDED.
            return true
        }

        /**
         * returns true if drag's y coordinates are
         * less then half the height, this drags 'halfPosition' aka, above or below the center of the item
         *
         * returns false if drags y coordinate
         * are bigger then half down the item, this drags 'halfPosition'
         *
         */
        private fun isTopHalf(halfPosition: Float, totalHeight: Int): Boolean {
            // Integer division: with a height of 101, half is 50, so y = 50.5 counts as the bottom
            // half. A y exactly at half counts as the top.
            return halfPosition <= totalHeight / 2
        }

        private fun getListOfChildren(): List<View> {
            val children = mutableListOf<View>()
            val numberChildren = root.childCount

            for (position in 0 until numberChildren) {
                children.add(root.getChildAt(position))
            }

            return children
        }

        private fun saveOrderAndUpdateUi() {
            val list = mutableListOf<WayPointBacking>()
            val views = mutableListOf<View>()
            val numberChildren = root.childCount

            for (i in 0 until numberChildren) {
                val child = root.getChildAt(i)

                // The tag is still the original index here. For example, a child now third in the
                // list with tag "0" takes the first item's data with position 2.
                val previousIndex = (child.tag as String).toInt()
                val newIndex = i
                // update the backing model
                list.add(listWayPointBacking[previousIndex].copy(position = newIndex))

                // update the views x,y and their 'tags'
                child.tag = "$newIndex"
                val waypointNumber = child.findViewById<TextView>(R.id.text_waypoint_number)
                waypointNumber.text = "${newIndex + 1}"
                views.add(child)
            }

            // update class model with new order
            if (list.size > 1) {
                list.sortBy { it.position }
            }
            // The list is replaced, not edited, so a reference taken earlier keeps the old order.
            listWayPointBacking = list

            // remove original views
            root.removeAllViews()

            // sorted the updated views
            if (views.size > 1) {
                views.sortBy { (it.tag as String).toInt() }
            }

            // add newly ordered items to the view
            views.forEach {
                root.addView(it)
            }
        }

        private fun getOrderForBottomHalf(coveredPosition: Int, selectedPosition: Int, listOfChildren: List<View>): List<View> {
            val listOfViews = mutableListOf<View>()
            lastSideWasTopHalf = false

            // add the views that remain untouched first. these are the ones less than the covered item AND less then the selected
            listOfChildren.forEach {
                // Items with lower original indexes keep their place above the moved pair. Those
                // with higher indexes are appended after it.
                val currentIndex = (it.tag as String).toInt()
                if (currentIndex < coveredPosition && currentIndex != selectedPosition && currentIndex != coveredPosition) {
                    listOfViews.add(it)
                }
            }
            // add the views that will be bumped down a spot
            val currentIndex = coveredPosition
            listOfChildren.forEach {
                val existingIndex = (it.tag as String).toInt()
                if (existingIndex == currentIndex) {
                    listOfViews.add(it)
                }
            }

            // add selected view at index
            listOfChildren.forEach {
                val existingIndex = (it.tag as String).toInt()
                if (existingIndex == selectedPosition) {
                    listOfViews.add(it)
                }
            }

            // add the views that remain untouched first. these are the ones larger than the covered item AND larger then the selected
            listOfChildren.forEach {
                val existingIndex = (it.tag as String).toInt()
                if (existingIndex > coveredPosition && existingIndex != selectedPosition && existingIndex != coveredPosition) {
                    listOfViews.add(it)
                }
            }

            root.removeAllViews()
            listOfViews.forEach {
                root.addView(it)
            }

            return listOfViews
        }

        private fun getOrderForTopHalf(coveredPosition: Int, selectedPosition: Int, listOfChildren: List<View>): List<View> {
            val listOfViews = mutableListOf<View>()
            lastSideWasTopHalf = true
            // add the views that remain untouched first. these are the ones less than the covered item AND less then the selected
            listOfChildren.forEach {
                val currentIndex = (it.tag as String).toInt()
                if (currentIndex < coveredPosition && currentIndex != selectedPosition && currentIndex != coveredPosition) {
                    listOfViews.add(it)
                }
            }
            // add selected view at index
            listOfChildren.forEach {
                val existingIndex = (it.tag as String).toInt()
                if (existingIndex == selectedPosition) {
                    listOfViews.add(it)
                }
            }

            // add the views that will be bumped down a spot
            val currentIndex = coveredPosition
            listOfChildren.forEach {
                val existingIndex = (it.tag as String).toInt()
                if (existingIndex == currentIndex) {
                    listOfViews.add(it)
                }
            }

            // add the views that remain untouched first. these are the ones larger than the covered item AND larger then the selected
            listOfChildren.forEach {
                val existingIndex = (it.tag as String).toInt()
                if (existingIndex > coveredPosition && existingIndex != selectedPosition && existingIndex != coveredPosition) {
                    listOfViews.add(it)
                }
            }

            root.removeAllViews()
            listOfViews.forEach {
                root.addView(it)
            }

            return listOfViews
        }
    }

    private inner class OnWayPointTouch : OnTouchListener {

        private var xOnDown = 0f
        private var xOnUp = 0f
        /**
         * The threshold is compared directly with event.x, in pixels. For example, down at 200 and
         * up at 150 gives -50 and opens the menu.
         */
        private val minDistance = 40

        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            // Only swipe layouts react, so any other child type ignores swipes.
            if(v is SwipeHorizontalMenuLayout) {

                // getAction will return int based upon positions x and y coordinates
                if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                    // Get x coordinates for start of touch
                    xOnDown = event.x
                } else if (event != null && event.action == MotionEvent.ACTION_UP) { //action_up

                    // Get x coordinates for end of touch
                    xOnUp = event.x
                    val deltaX = xOnUp - xOnDown

                    // If the difference is a negative number
                    if (deltaX < -minDistance) {
                        //Right to left swipe. Press Button for Scroll animation
                        v.smoothOpenMenu(1)
                    } else if (deltaX > minDistance) { //If answer is > 0
                        //left to right swipe. Press Button for Scroll animation
                        v.smoothCloseMenu(1)
                    }
                }
            }
            // Returning false lets the view's own handling run as well, so long press and the
            // swipe layout keep working.
            return false
        }
    }

    interface OnOrderChangedListener {
        fun onOrderChanged(updatedWayPointData: Map<Long, WayPointBacking>)

        /**
         * The caller decides whether to delete. The list and views change only when updateUi is
         * invoked.
         */
        fun onWayPointDeleted(id: Long, updateUi: () -> (Unit))
    }
}
