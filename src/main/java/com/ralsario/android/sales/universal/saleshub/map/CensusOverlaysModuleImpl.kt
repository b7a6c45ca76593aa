package com.ralsario.android.sales.universal.saleshub.map

import com.google.android.gms.maps.model.Polygon
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.AreaCensusBlockApiModel
import com.ralsario.android.sales.universal.saleshub.map.CensusOverlaysModule.ZoomLevelType

import java.io.Serializable

import kotlinx.coroutines.flow.MutableStateFlow

class CensusOverlaysModuleImpl(
	private val mapSharedPreferences: MapSharedPreferences,
	private val canViewCensusAreas: Boolean = true
) : CensusOverlaysModule {

	/**
	 * Keyed by the drawn Polygon, so a tapped map polygon can be traced back to its census block.
	 */
	private val censusBlockPolygons = HashMap<Polygon, AreaCensusBlockApiModel>()

	override val geoJsonLayers = MutableStateFlow<Set<GeoJsonLayer>>(LinkedHashSet())

	/**
	 * Starts above 9.25, so the first band check picks County unless a zoom change arrives first.
	 */
	private var currentZoom: Float = 17f
	/**
	 * Unknown matches no band, so the first band check always triggers a retrieval.
	 */
	private var currentZoomType: ZoomLevelType = ZoomLevelType.Unknown

	override var isDataGridV2AreasActive: Boolean
		get() = mapSharedPreferences.isDataGridV2AreasActive() == true
		set(value) {
			mapSharedPreferences.setDataGridV2AreasActive(value)
		}

	override fun start() {
		// I want to retrieve the census blocks for the entire country here.
		TODO("I want to retrieve the census blocks for the entire country here.")
	}

	override fun stop() {
		// I want to cancel / stop the current operation here.
		TODO("I want to cancel / stop the current operation here.")
	}

	override fun onGeoJsonLayersReceived(responseData: Serializable) {

	}

	override fun onZoomChanged(currentZoom: Float) {
		// Stored even when areas are inactive, so a later show() works from the latest zoom.
		this.currentZoom = currentZoom
		if (isDataGridV2AreasActive && canViewCensusAreas) {
			switchCensusBlockLevelIfNecessary(currentZoom)
		}
	}

	override fun visibilityUpdated(canShow: Boolean) {
		when {
			canShow -> show()
			else -> hide()
		}
	}

	override fun onDestroy() {
		// Back to Unknown so the next band check retrieves again even if the zoom band is
		// unchanged.
		currentZoomType = ZoomLevelType.Unknown
	}

	override fun getCensusBlock(polygon: Polygon) = censusBlockPolygons[polygon]

	private fun show() {
		// Nothing is retrieved when the band matches the one last retrieved.
		switchCensusBlockLevelIfNecessary(currentZoom)
	}

	private fun hide() {
		// A new empty set is assigned, so StateFlow collectors see the cleared value.
		geoJsonLayers.value = LinkedHashSet()
	}

	/**
	 * Zoom 10 gives County, 9.25 gives State (the bounds are exclusive), 6.5 or below gives
	 * Country. CountyTract is never chosen here.
	 */
	private fun switchCensusBlockLevelIfNecessary(currentZoom: Float) {
		when {
			currentZoom > 9.25f -> {
				if (currentZoomType != ZoomLevelType.County) {
					currentZoomType = ZoomLevelType.County
					retrieveCensusBlocks()
				}
			}

			currentZoom > 6.5f -> {
				if (currentZoomType != ZoomLevelType.State) {
					currentZoomType = ZoomLevelType.State
					retrieveCensusBlocks()
				}
			}

			else -> {
				if (currentZoomType != ZoomLevelType.Country) {
					currentZoomType = ZoomLevelType.Country
					retrieveCensusBlocks()
				}
			}
		}
	}

	private fun retrieveCensusBlocks() {
		// Old overlays are cleared first so layers from two levels never show together.
		hide()
		when (currentZoomType) {
			ZoomLevelType.Country -> {
				// Retrieve the census blocks for the entire country. Use the R.raw.states_all file for your unit tests.
				TODO("Retrieve the census blocks for the entire country. Use the R.raw.states_all file for your unit tests.")
			}

			ZoomLevelType.State -> {
				// Retrieve the census blocks for all visible states / provinces. Use the R.raw.counties_ut file for your unit tests.
				TODO("Retrieve the census blocks for all visible states / provinces. Use the R.raw.counties_ut file for your unit tests.")
			}

			ZoomLevelType.County -> {
				// Retrieve the census blocks for all visible counties. Use the R.raw.slc_tracts_data file for your unit tests.
				TODO("Retrieve the census blocks for all visible counties. Use the R.raw.slc_tracts_data file for your unit tests.")
			}

			ZoomLevelType.CountyTract -> {
				// Retrieve the census blocks for all visible county tracts. Use the R.raw.groups_100100 file for your unit tests.
				TODO("Retrieve the census blocks for all visible county tracts. Use the R.raw.groups_100100 file for your unit tests.")
			}

			else -> {
			}
		}
	}

	private suspend fun getAreasForCountry() {
		// Call the service, which will be implemented just like the FaradayApiService (and works like a charm).
		TODO("Call the service, which will be implemented just like the FaradayApiService (and works like a charm).")
	}

	private suspend fun getAreasForVisibleState(stateId: Int) {
		// Call the service, which will be implemented just like the FaradayApiService (and works like a charm).
		TODO("Call the service, which will be implemented just like the FaradayApiService (and works like a charm).")
	}

	private suspend fun getAreasForCounty(stateId: Int, countyId: String) {
		// Call the service, which will be implemented just like the FaradayApiService (and works like a charm).
		TODO("Call the service, which will be implemented just like the FaradayApiService (and works like a charm).")
	}

	private fun getAreasForCountyTract(stateId: Int, countyId: String, countyTractId: String) {
		// Call the service, which will be implemented just like the FaradayApiService (and works like a charm).
		TODO("Call the service, which will be implemented just like the FaradayApiService (and works like a charm).")
	}

}
