/*
 * Limits distance-based clustering to the items in the visible part of the map. onCameraChange
 * stores the camera target and updateViewSize stores the view's pixel size. getClusteringItems
 * turns both into a rectangle in the 0..1 world coordinates of the quad tree and searches only
 * inside it. Because shouldReclusterOnMapMovement returns true, that rectangle is rebuilt on every
 * camera move, while the rest of the clustering stays with the superclass.
 */
package com.ralsario.android.sales.universal.saleshub.map.debug

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm.QuadItem
import com.google.maps.android.clustering.algo.ScreenBasedAlgorithm
import com.google.maps.android.geometry.Bounds
import com.google.maps.android.projection.SphericalMercatorProjection
import com.google.maps.android.quadtree.PointQuadTree

/**
 * Distance based clustering that only clusters the items inside the visible part of the map,
 * so it reclusters on every camera move. The view size is kept in pixels; until both the size
 * and a camera position are known, every item is clustered.
 */
class NonHierarchicalViewBasedAlgorithm<T : ClusterItem>(
    private var viewWidth: Int,
    private var viewHeight: Int,
) : NonHierarchicalDistanceBasedAlgorithm<T>(), ScreenBasedAlgorithm<T> {

    /**
     * Null until the first camera change, and while it is null the search rectangle cannot be
     * built.
     */
    private var mapCenter: LatLng? = null

    override fun onCameraChange(position: CameraPosition) {
        mapCenter = position.target
    }

    override fun shouldReclusterOnMapMovement(): Boolean = true

    /**
     * Returns true when the size differs from the stored one, so the caller knows to recluster.
     */
    fun updateViewSize(width: Int, height: Int): Boolean {
        // An unchanged size returns false, so the caller can skip reclustering.
        if (width == viewWidth && height == viewHeight) return false
        viewWidth = width
        viewHeight = height
        return true
    }

    override fun getClusteringItems(
        quadTree: PointQuadTree<QuadItem<T>>,
        zoom: Float,
    ): Collection<QuadItem<T>> {
        val center = mapCenter
        // With no center or no positive size, the superclass's item set is used unchanged.
        if (center == null || viewWidth <= 0 || viewHeight <= 0) {
            return super.getClusteringItems(quadTree, zoom)
        }
        // World coordinates run 0..1; at a zoom level the world is 256 * 2^zoom pixels wide.
        val worldPixels = TILE_SIZE * Math.pow(2.0, zoom.toDouble())
        // At zoom 2 the world is 256 * 4 = 1024 px wide, so a 512 px wide view gives halfWidth 512
        // / 1024 / 2 = 0.25 world units.
        val halfWidth = viewWidth / worldPixels / 2
        val halfHeight = viewHeight / worldPixels / 2
        val point = PROJECTION.toPoint(center)
        val minY = point.y - halfHeight
        val maxY = point.y + halfHeight
        val minX = point.x - halfWidth
        val maxX = point.x + halfWidth
        // A half width of 0.5 or more spans the whole world horizontally, so only the y range
        // limits the search.
        if (halfWidth >= 0.5) {
            return quadTree.search(Bounds(0.0, 1.0, minY, maxY))
        }
        // A view across the antimeridian is searched in two parts.
        return when {
            // A center x of 0.1 with half width 0.25 gives minX -0.15, so the two searches cover
            // 0.85..1 and 0..0.35.
            minX < 0 -> quadTree.search(Bounds(minX + 1, 1.0, minY, maxY)) +
                quadTree.search(Bounds(0.0, maxX, minY, maxY))
            maxX > 1 -> quadTree.search(Bounds(minX, 1.0, minY, maxY)) +
                quadTree.search(Bounds(0.0, maxX - 1, minY, maxY))
            else -> quadTree.search(Bounds(minX, maxX, minY, maxY))
        }
    }

    companion object {
        /**
         * Pixels across the whole world at zoom 0; each zoom step doubles it.
         */
        private const val TILE_SIZE = 256.0
        /**
         * A world size of 1 puts projected points in the same 0..1 range as the bounds searched
         * above.
         */
        private val PROJECTION = SphericalMercatorProjection(1.0)
    }
}
