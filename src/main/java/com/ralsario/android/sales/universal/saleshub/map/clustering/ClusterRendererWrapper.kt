/*
 * A fun interface, so a lambda from marker to cluster can implement it; the result may be null.
 */
package com.ralsario.android.sales.universal.saleshub.map.clustering

import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.Cluster

/**
 * Looks up the cluster drawn by a cluster marker, for the cluster info window.
 */
fun interface ClusterRendererWrapper {
    fun getClusterWithMarker(marker: Marker): Cluster<ClusterItem>?
}
