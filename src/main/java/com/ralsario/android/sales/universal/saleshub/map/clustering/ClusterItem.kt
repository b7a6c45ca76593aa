package com.ralsario.android.sales.universal.saleshub.map.clustering

import com.google.android.gms.maps.model.BitmapDescriptor

/**
 * Extends the maps-utils cluster item so each item also supplies its normal and selected marker
 * images.
 */
interface ClusterItem : com.google.maps.android.clustering.ClusterItem {
    /**
     * Image to be used when item's associated marker is displayed
     */
    val markerImageDescriptor: BitmapDescriptor

    /**
     * Selected Image to be used when item's associated marker is selected
     */
    val markerSelectedImageDescriptor: BitmapDescriptor
}
