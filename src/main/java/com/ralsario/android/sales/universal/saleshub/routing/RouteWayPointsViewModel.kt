/*
 * Keeps one route and its way points in memory and loads it from the DAO session only when a
 * different local id is requested. Deleting a way point looks it up on the main context, then
 * removes it and renumbers the remaining way points on the IO context, then calls the UI callback.
 * Edits from backing data clear the cached polyline before they are applied. Reads and writes of
 * the route in count, the load check, the delete and the backing-data update lock on the view
 * model. A snapshot of the four routing options lets callers tell whether the route options
 * changed since the last routing.
 */
package com.ralsario.android.sales.universal.saleshub.routing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.util.log.LogWrapper
import com.ralsario.android.util.log.LogWrapperImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class RouteWayPointsViewModel(
        var addressSuggestionList: MutableLiveData<List<String>> = MutableLiveData(),
        private val daoSession: DaoSession = Application.getDaoSession(),
        private val logWrapper: LogWrapper = LogWrapperImpl()
): ViewModel() {

    init {
        // Starts the suggestion list as an empty list rather than null.
        addressSuggestionList.value = listOf()
    }

    var route: Route? = null

    fun count(): Int {

        synchronized(this){
            // Gives 0 when no route is loaded or it has no way points.
            return route?.wayPoints?.size ?: 0
        }
    }

    fun checkAndUpdateRouteInfoIfNeeded(routeLocalId: Long){

        synchronized(this){
            val route = this.route
            // A null current route always differs from the id, so it triggers a load; the same id
            // keeps the in-memory route and its unsaved edits.
            if(route?.id != routeLocalId){
                val freshRouteFromDb = daoSession.routeDao.load(routeLocalId)

                when (freshRouteFromDb) {
                    // A missing row is only logged, and the previous route stays in place.
                    null -> logWrapper.exception(Throwable("Illegal State RouteDAO is returning null when querying $routeLocalId"))
                    else -> this.route = freshRouteFromDb
                }

            }

        }

    }

    fun resetRouteInfo(){
        route = null
    }

    fun deleteWayPoint(
            id: Long,
            updateUi: () -> Unit,
            mainCoroutineContext: CoroutineContext = Dispatchers.Main,
            ioCoroutineContext: CoroutineContext = Dispatchers.IO
    ) {
        GlobalScope.launch(mainCoroutineContext){

            // The lookup runs on the main context before the work moves to IO, so an unknown id
            // never reaches the IO block.
            val waypointToRemove = route?.getWayPointById(id)

            if (waypointToRemove == null) {
                logWrapper.exception(IllegalStateException(
                        "Can't delete waypoint with $id as it does not exist on this route."))
            } else {
                withContext(ioCoroutineContext){
                    // The position is read before deletion so the shift can compare against it;
                    // deleting position 2 from positions 0 to 4 turns 3 and 4 into 2 and 3.
                    val positionToBeDeleted = waypointToRemove.position

                    synchronized(this@RouteWayPointsViewModel){
                        route?.deleteWayPoint(id)
                    }

                    // Shift the following way points up to close the gap
                    route?.wayPoints?.forEach {
                        if(it.position > positionToBeDeleted){
                            it.position = it.position - 1
                        }
                    }
                    route?.updateVisibleModifiedFromWayPointUpdate()
                }

                // Runs after the IO block completes, back on the main context, and only when the
                // way point was found.
                updateUi()

            }
        }
    }

    // Clears the cached polyline and applies the edited way point data to the route
    fun updateWayPointData(updatedWayPointData: Map<Long, WayPointBacking>){
        synchronized(this){
            invalidateRoutePolylineOverview()
            route?.updateWayPointsFromBackingData(updatedWayPointData)
        }
    }

    private fun invalidateRoutePolylineOverview(){
        route?.polylineOverview = null
    }

    private var lastRoutedVersionHistory: VersionHistory? = null

    fun doesCurrentRouteMatchLastRoutedRoute(): Boolean {
        // With no snapshot taken yet the route counts as matching; with a snapshot but no loaded
        // route it does not.
        lastRoutedVersionHistory?.let { history ->

            return route?.let {
                history.fastestRoute == it.fastestRoute &&
                history.avoidFerries == it.avoidFerries &&
                history.avoidTolls == it.avoidTolls &&
                history.avoidHighways == it.avoidHighways
            } ?: false

        } ?: return true

    }

    fun setRouteVersionHistory(){
         // When no route is loaded the snapshot falls back to fastest true and all three avoid
         // options false.
         lastRoutedVersionHistory = VersionHistory(
            route?.fastestRoute ?: true,
            route?.avoidHighways ?: false,
            route?.avoidTolls ?: false,
            route?.avoidFerries ?: false
        )
    }

    private class VersionHistory(
        val fastestRoute: Boolean,
        val avoidHighways: Boolean,
        val avoidTolls: Boolean,
        val avoidFerries: Boolean
    )
}
