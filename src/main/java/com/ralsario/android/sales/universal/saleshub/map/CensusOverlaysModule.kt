/*
 * Defines the contract for census area overlays on the map. The rendered GeoJSON layers are
 * exposed through a state flow, and zoom and visibility changes decide which layers get loaded. A
 * drawn polygon can be mapped back to its census block model. The zoom level enum links each level
 * to a service request type value.
 */
package com.ralsario.android.sales.universal.saleshub.map

import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.AreaCensusBlockApiModel
import com.ralsario.android.services.faraday.FaradayApiService

import java.io.Serializable

import kotlinx.coroutines.flow.MutableStateFlow

interface CensusOverlaysModule {

	val geoJsonLayers: MutableStateFlow<Set<GeoJsonLayer>>

	var isDataGridV2AreasActive: Boolean

	fun start()

	fun stop()

	fun onGeoJsonLayersReceived(responseData: Serializable)

	fun onZoomChanged(currentZoom: Float)

	fun visibilityUpdated(canShow: Boolean)

	fun onDestroy()

	fun getCensusBlock(polygon: Polygon): AreaCensusBlockApiModel?

	enum class ZoomLevelType(val serviceValue: Int) {
		Country(FaradayApiService.RequestType.CountryCensusBlocks.serviceValue),
		State(FaradayApiService.RequestType.StateCensusBlocks.serviceValue),
		County(FaradayApiService.RequestType.CountyCensusBlocks.serviceValue),
		CountyTract(FaradayApiService.RequestType.CountyTractCensusBlocks.serviceValue),
		Unknown(FaradayApiService.RequestType.Unknown.serviceValue);
	}

}
