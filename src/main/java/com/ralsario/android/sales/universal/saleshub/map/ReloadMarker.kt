/*
 * A MapViewEvent carrying the single cluster item it refers to.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem

class ReloadMarker(val clusterItem: ClusterItem) : MapViewEvent()
