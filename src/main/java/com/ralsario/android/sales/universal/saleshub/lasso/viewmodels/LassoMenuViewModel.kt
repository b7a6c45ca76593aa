/*
 * Holds the lasso menu's button flags as LiveData, all false until the fragment sets them, and
 * runs route database work on the IO dispatcher: loading saved routes and creating a route from
 * lassoed leads.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.RouteDao
import com.ralsario.android.util.logEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LassoMenuViewModel: ViewModel() {

    val hasAreaManagementPermission = MutableLiveData(false)
    val canChangeStatus = MutableLiveData(false)
    val hasRoutePermission = MutableLiveData(false)
    val hasChangeOwnershipPermission = MutableLiveData(false)
    val hasDeletePermission = MutableLiveData(false)

    /**
     * Returns routes with a non-null id, most recently modified first; the fragment uses the list
     * size for its route limit and to offer adding to an existing route.
     */
    suspend fun  routeList(): List<Route> {
        return withContext(Dispatchers.IO) {
            val routeDao  = Application.getDaoSession().routeDao
            routeDao.queryBuilder()
                .where(RouteDao.Properties.Id.isNotNull)
                .orderDesc(RouteDao.Properties.VisibleModified)
                .build()
                .list()
        }
    }

    /**
     * Logs the event, inserts the new route in one transaction, then adds each lead as a waypoint
     * in list order, all off the main thread; the result is the new Route.
     */
    suspend fun createNewRoute(leadsToAdd: List<Lead>) =
        Route().apply {
            logEvent("routing_created")
            withContext(Dispatchers.IO) {
                val routeDao = Application.getDaoSession().routeDao
                routeDao.insertInTx(this@apply)

                leadsToAdd.forEach { lead ->
                    addWayPoint(lead)
                }
                this@apply
            }
        }
}
