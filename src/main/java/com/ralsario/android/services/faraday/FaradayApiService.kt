/*
 * Sets out the contract for a service that fetches building markers for map coordinates, deletes
 * buildings and clears stored area responses. It also defines the numeric request codes shared
 * with that service. RequestType pairs each kind of request with one of these codes, and
 * typeFromServiceValue maps a code back to its type. Results reach clients through the callback
 * property, keyed by request type, or through the lambdas passed to
 * fetchAddressDataPointsForCoordinates. Binder exposes the service instance to clients that bind
 * to it.
 */
package com.ralsario.android.services.faraday

import android.os.IBinder

import com.couchbase.lite.CouchbaseLiteException
import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.features.RemoteConfig
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker

interface FaradayApiService {
  @Deprecated(
    message = "Don't use this anymore. In an effort to simplify things, instead, use retrieveAddressDataPoints() and onAreasRemoved()."
  )
  fun send(requestType: RequestType, zoom: Int, mapTiles: Any?)

  /**
   * The payload is typed Any?, so the receiver has to cast it according to the request type.
   */
  var callback: ((requestType: RequestType, data: Any?) -> Unit)?

  suspend fun fetchAddressDataPointsForCoordinates(
    currentZoom: Int,
    coordinates: List<LatLng>,
    onFetchSuccess: (addressDataPoints: List<BuildingCensusMarker>) -> Unit,
    canLoadMore: (now: Int, max: Int) -> Boolean
  ): Int

  fun removeDataPointAddress(coordinate: LatLng)

  fun deleteBuildings(buildings: List<BuildingCensusMarker>)

  /**
   * Kotlin callers are not forced to catch this exception, but Java callers must handle it.
   */
  @Throws(CouchbaseLiteException::class)
  fun clearAreaResponses(coordinates: List<LatLng>)

  interface Binder : IBinder {
    fun getService(): FaradayApiService
  }

  companion object {
    const val DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE"
    const val Filter = "Filter"
    private const val ServiceValue = 10001
    const val AREAS_REQUEST = 10002
    const val COUNTRY_AREAS_REQUEST = 10003
    const val STATE_AREAS_REQUEST = 10004
    const val COUNTY_AREAS_REQUEST = 10005
    const val COUNTY_BLOCK_AREAS_REQUEST = 10006
    const val COUNTY_TRACT_AREAS_REQUEST = 10007
    const val ADDRESS_REQUEST = 10008
    const val AREAS_REMOVED_UPDATE = 10009
    const val CANCEL = 10010
  }

  /**
   * The codes 10002 to 10010 each back exactly one type, and Unknown uses -1.
   */
  enum class RequestType(val serviceValue: kotlin.Int) {
    CensusBlocksSync(AREAS_REQUEST),
    CountryCensusBlocks(COUNTRY_AREAS_REQUEST),
    StateCensusBlocks(STATE_AREAS_REQUEST),
    CountyCensusBlocks(COUNTY_AREAS_REQUEST),
    CountyBlock(COUNTY_BLOCK_AREAS_REQUEST),
    CountyTractCensusBlocks(COUNTY_TRACT_AREAS_REQUEST),
    AddressDataPoints(ADDRESS_REQUEST),
    AreasRemovedNotification(AREAS_REMOVED_UPDATE),
    Cancel(CANCEL),
    Unknown(-1);

    companion object {
      /**
       * Scans the types in declaration order and returns the first one whose code matches; for
       * example, 10005 gives CountyCensusBlocks. A null or unmatched value gives Unknown, and the
       * default of -1 also resolves to Unknown.
       */
      fun typeFromServiceValue(value: Int? = -1): RequestType {
        values().forEach { type: RequestType ->
          type.serviceValue.let { requestTypeValue ->
            value?.run {
              if (requestTypeValue == this) {
                return type
              }
            }
          }
        }
        return Unknown
      }
    }
  }

  var remoteConfig: RemoteConfig
}
