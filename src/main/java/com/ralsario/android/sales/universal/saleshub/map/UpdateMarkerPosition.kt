/*
 * A MapViewEvent that pairs one cluster item with a LatLng position for it.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem

class UpdateMarkerPosition(val clusterItem: ClusterItem, val position: LatLng) : MapViewEvent()
