package com.ralsario.android.sales.universal.saleshub.map.clustering

/**
 *  A simple interface whose sole responsibility is to store the currently selected ClusterItem.
 */
interface SelectedClusterItemProvider {
    /**
     * Null means no cluster item is currently selected.
     */
    var selectedClusterItem: ClusterItem?
}
