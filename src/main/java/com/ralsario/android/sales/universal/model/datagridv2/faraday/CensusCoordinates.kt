/*
 * Serializable latitude and longitude pair, which toLatLng turns into the LatLng used for marker
 * placement.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

data class CensusCoordinates(val latitude: Double, val longitude: Double) : Serializable {
  fun toLatLng(): LatLng {
    return LatLng(latitude, longitude)
  }
}
