/*
 * Declares conversions between latitude/longitude and map tile indices at a zoom level, plus the
 * tile rectangle covering a list of points.
 */
package com.ralsario.android.util

import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.model.datagridv2.DataGridV2TilesBoundaries

interface CoordinatesToTilesUtility {
  fun calculateTiles(zoom: Double, latitude: Double, longitude: Double): Pair<Int, Int>
  fun calculateCoordinates(zoom: Double, xTile: Int, yTile: Int): LatLng
  fun coordinatesToTileBoundaries(coordinates: List<LatLng>, zoom: Double): DataGridV2TilesBoundaries
}
