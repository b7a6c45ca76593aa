/*
 * Declares the Retrofit endpoints for JSON area data at falling levels (country, state, county and
 * tract) and for address-level data within one map tile. Each method returns an unexecuted Call,
 * so the caller chooses whether to run it at once or enqueue it. Each path is resolved against the
 * base URL of the Retrofit instance that creates this interface.
 */
package com.ralsario.android.services.faraday

import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.CountryAreaApiModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.CountyAreaApiModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.CountyTractApiModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.IndividualsWithinXYTileApiModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.StateAreaApiModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

internal interface FaradayApi {

  /**
   * Segments fill in the order zoom/latitudeTile/longitudeTile, so zoom 16 with tiles 100 and 200
   * requests "16/100/200". The default of 16 applies only to Kotlin callers that omit zoom.
   */
  @GET("{zoom}/{latitudeTile}/{longitudeTile}")
  @Headers("Accept: application/json")
  fun getAddressLevelData(
    @Path("zoom") zoom: Int = 16,
    @Path("latitudeTile") latitudeTile: Int,
    @Path("longitudeTile") longitudeTile: Int
  ): Call<IndividualsWithinXYTileApiModel>

  @GET
  @Headers("Accept: application/json")
  fun getCountryAreaLevels(): Call<CountryAreaApiModel>

  @GET("{stateId}")
  @Headers("Accept: application/json")
  fun getStateAreaLevels(@Path("stateId") stateId: Long): Call<StateAreaApiModel>

  /**
   * The county and tract ids are strings, so their text is put into the path as given, unlike the
   * numeric stateId.
   */
  @GET("{stateId}/{countyId}")
  @Headers("Accept: application/json")
  fun getCountyAreaLevels(
    @Path("stateId") stateId: Long,
    @Path("countyId") countyId: String
  ): Call<CountyAreaApiModel>

  /**
   * Each level adds one path segment to the level above it: state, then county, then tract.
   */
  @GET("{stateId}/{countyId}/{tractId}")
  @Headers("Accept: application/json")
  fun getCountyTractAreaLevels(
    @Path("stateId") stateId: Long,
    @Path("countyId") countyId: String,
    @Path("tractId") tractId: String
  ): Call<CountyTractApiModel>
}
