/*
 * Holds the single route shown on the map, where showRoute replaces it and removeRoute sets null
 * to mean no route.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ralsario.android.sales.universal.model.Route

class MapRouteModule {

    private val _visibleRoute = MutableLiveData<Route?>()
    val visibleRoute: LiveData<Route?> = _visibleRoute

    fun showRoute(route: Route) {
        _visibleRoute.value = route
    }

    fun removeRoute() {
        _visibleRoute.value = null
    }
}
