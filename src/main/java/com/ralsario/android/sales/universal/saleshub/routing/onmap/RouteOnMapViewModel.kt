/*
 * Holds the route-on-map state shared at activity scope: the current route, the observed
 * routed-only switch state, which starts on, and a flag.
 */
package com.ralsario.android.sales.universal.saleshub.routing.onmap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralsario.android.sales.universal.model.Route

class RouteOnMapViewModel : ViewModel() {

    var route: Route? = null

    // used to set the showRoutedOnly switch
    var isShowingRouteOnly = MutableLiveData(true)

    var toMapPressedLast = false
}
