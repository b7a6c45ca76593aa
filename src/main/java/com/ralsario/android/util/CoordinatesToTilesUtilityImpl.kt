/*
 * Converts between coordinates and Web Mercator tile indices, where a zoom level splits the world
 * into 2^zoom tiles per side. Tile x grows eastward and tile y grows southward. The boundary
 * method projects each point to a tile and keeps the extreme x and y values.
 */
package com.ralsario.android.util

import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.model.datagridv2.DataGridV2TilesBoundaries
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

class CoordinatesToTilesUtilityImpl : CoordinatesToTilesUtility {

  override fun calculateTiles(zoom: Double, latitude: Double, longitude: Double): Pair<Int, Int> {
    // Longitude 0 at zoom 1 gives 180 / 360 * 2 = 1, the eastern half.
    val xTile = floor((longitude + 180) / 360 * 2.0.pow(zoom))
    val yTile = floor(
      (1 - ln(tan(Math.toRadians(latitude)) + 1 / cos(Math.toRadians(latitude))) / PI) / 2 * 2.0.pow(zoom))
    return xTile.toInt() to yTile.toInt()
  }

  override fun calculateCoordinates(zoom: Double, xTile: Int, yTile: Int): LatLng {
    val n = 2.0.pow(zoom)
    // Returns the tile's north-west corner. For example, x 0 at any zoom gives longitude -180.
    val latitude = Math.toDegrees(atan(sinh(PI * (1 - 2 * yTile / n))))
    val longitude = 360 * (xTile / n) - 180
    return LatLng(latitude, longitude)
  }

  override fun coordinatesToTileBoundaries(coordinates: List<LatLng>, zoom: Double): DataGridV2TilesBoundaries {
    val dataGridV2Tiles = coordinates.map {
      calculateTiles(zoom, it.latitude, it.longitude)
    }
    // An empty list returns these sentinels unchanged.
    var minX = Int.MAX_VALUE
    var maxX = Int.MIN_VALUE
    var minY = Int.MAX_VALUE
    var maxY = Int.MIN_VALUE
    dataGridV2Tiles.forEach { tile ->
      val x = tile.first
      val y = tile.second
      if (x < minX) minX = x
      if (x > maxX) maxX = x
      if (y < minY) minY = y
      if (y > maxY) maxY = y
    }
    return DataGridV2TilesBoundaries(minX, maxX, minY, maxY)
  }
}
