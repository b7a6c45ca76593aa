/*
 * Represents one building as a map cluster item, with an address, an optional score, coordinates,
 * per-key segment data and residents. Position, title and snippet come straight from the
 * coordinates, address and score. Marker icons are built lazily: each descriptor getter renders a
 * score view into a bitmap at the default or selected size. It caches the bitmap and descriptor in
 * transient fields and reuses them afterwards. Serialization skips those fields, so a deserialized
 * copy renders its icons again on first access.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday

import android.content.Context
import android.graphics.Bitmap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.datagridv2.ResidentDataPointsModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.config.DataGridV2AISegment
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.widget.datagridv2.DataGridV2ScoreView
import java.io.Serializable

data class BuildingCensusMarker(
  var address: String = "",
  var score: Float? = null,
  val coordinates: CensusCoordinates,
  val headOfHouseHold: Boolean,
  var buildingDataPoints: MutableMap<String, DataGridV2AISegment> = mutableMapOf(),
  var residents: MutableList<ResidentDataPointsModel> = mutableListOf()
) : Serializable,
  ClusterItem {

  // Bitmap cache references
  @Transient private var _markerImage: Bitmap? = null
  @Transient private var _markerImageDescriptor: BitmapDescriptor? = null
  @Transient private var _markerSelectedImage: Bitmap? = null
  @Transient private var _markerSelectedImageDescriptor: BitmapDescriptor? = null

  // Constants
  private val defaultDimensions: Int = R.dimen.dimen_size_40

  /**
   * Both values are dimension resource ids, not pixel sizes, and each is passed as both width and
   * height, so the icons are square.
   */
  private val selectedDimensions: Int = R.dimen.dimen_56

  /**
   * Returns a new list of the segment values, so changing it leaves buildingDataPoints untouched.
   */
  fun getBuilding(): List<DataGridV2AISegment> {
    return buildingDataPoints.values.toMutableList()
  }

  // MARK:- ClusterItem Properties
  override val markerImageDescriptor: BitmapDescriptor
    get() {
      // The descriptor is built once per instance; later calls return the cached one.
      if (_markerImageDescriptor == null) {
        _markerImageDescriptor = BitmapDescriptorFactory.fromBitmap(getMarkerImage()!!)
      }
      return _markerImageDescriptor ?: throw Throwable(IllegalStateException("The marker Image Descriptor is still undefined."))
    }

  override val markerSelectedImageDescriptor: BitmapDescriptor
    get() {
      if (_markerSelectedImageDescriptor == null) {
        _markerSelectedImageDescriptor = BitmapDescriptorFactory.fromBitmap(getMarkerSelectedImage()!!)
      }
      return _markerSelectedImageDescriptor ?: throw Throwable(IllegalStateException("The marker Image Descriptor is still undefined."))
    }

  override fun getPosition(): LatLng =
    coordinates.toLatLng()

  override fun getTitle(): String =
    address

  /**
   * A null score formats as "null". A score of 7.25 reads "7.3", with the default locale's decimal
   * separator.
   */
  override fun getSnippet(): String =
    String.format("%.1f", score)


  // MARK:- Marker Image Generation
  private fun getMarkerImage(): Bitmap? {
    if (_markerImage == null) {
      val view = createDataGridV2ScoreView()
      _markerImage = view.toBitmap(defaultDimensions, defaultDimensions)
    }
    return _markerImage
  }

  private fun getMarkerSelectedImage(): Bitmap? {
    if (_markerSelectedImage == null) {
      val view = createDataGridV2ScoreView()
      _markerSelectedImage = view.toBitmap(selectedDimensions, selectedDimensions)
    }
    return _markerSelectedImage
  }

  private fun createDataGridV2ScoreView(): DataGridV2ScoreView {
    // Takes its context from the Application singleton, so rendering needs no context from the
    // caller.
    val context: Context = Application.getInstance()
    val view = DataGridV2ScoreView(context, layoutResourceId = R.layout.view_data_grid_v2_score_marker)
    // With no score, the view is returned without bind being called.
    view.bind(score ?: return view)
    return view
  }
}
