package com.ralsario.android.sales.universal.saleshub.map

import android.content.SharedPreferences
import android.graphics.Point
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.collections.GroundOverlayManager
import com.google.maps.android.data.geojson.GeoJsonFeature
import com.google.maps.android.data.geojson.GeoJsonLayer
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon
import com.google.maps.android.data.geojson.GeoJsonPolygon
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle
import com.google.maps.android.data.kml.KmlLayer
import com.ralsario.android.sales.universal.model.Area
import com.ralsario.android.sales.universal.model.MapOverlay
import com.ralsario.android.sales.universal.model.OrgUnit
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.AreaCensusBlockApiModel
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.NoAnimationStackingClusterRenderer
import com.ralsario.android.sales.universal.saleshub.map.clustering.SelectedClusterItemProvider
import com.ralsario.android.util.ColorUtils
import com.ralsario.android.util.Log
import com.ralsario.android.widget.ButtonContainer
import java.util.Random
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MapFragment : SupportMapFragment(), OnMapReadyCallback, SharedPreferences.OnSharedPreferenceChangeListener,
        GoogleMap.OnMarkerDragListener, GoogleMap.OnMapClickListener, ClusterManager.OnClusterClickListener<ClusterItem>,
        ClusterManager.OnClusterItemClickListener<ClusterItem>,
        NoAnimationStackingClusterRenderer.OnClusterItemStackClickListener<ClusterItem>,
        ButtonContainer.ButtonSliderSelectionListener, ClusterRenderer.ClusterRendererListener,
        SelectedClusterItemProvider {

    private var googleMap: GoogleMap? = null
    private var groundOverlayCollection: GroundOverlayManager.Collection? = null

    internal var listener: MapFragmentListener? = null

    /**
     * Keeps track of the MapOverlays we have and the KmlLayers loaded for them.
     */
    internal val mapOverlayKmlMap = HashMap<MapOverlay, KmlLayer>()

    private val geoJsonLayers = mutableListOf<GeoJsonLayer>()
    private val censusBlockOverlayOptions = HashMap<GroundOverlayOptions, AreaCensusBlockApiModel>()
    private val censusBlockOverlays = HashMap<GroundOverlay, AreaCensusBlockApiModel>()
    private var points: List<Point>? = null

    /**
     * Empty rings are dropped, so an area can yield fewer polygons than rings.
     */
    private fun polygonOptions(area: Area): List<PolygonOptions> {
        return area
                .let { area.latLngPoints }
                .let { points ->
                    toSimplePolygons(points).mapNotNull { latLngPoints ->
                        latLngPoints
                                .takeIf { it.isNotEmpty() }
                                ?.let { PolygonOptions().addAll(it) }
                                ?.strokeColor(area.strokeColor)
                                ?.fillColor(area.fillColor)
                    }
                }
    }

    private fun reloadAreas(areas: Set<Area>) {
        // An empty set skips both calls.
        if (areas.isNotEmpty()) {
            removeAreas(areas)
            addAreas(areas)
        }
    }

    /**
     * Create an area using [orgUnit], and add it to the map.
     *
     * If a [coordinates] list is given, it takes priority over the [points] list.
     */
    fun createArea(points: List<Point>, orgUnit: OrgUnit, coordinates: List<LatLng>? = null) {
        // Without a map nothing is created and the draw button stays selected.
        val projection = googleMap?.projection ?: return

        // The projection maps screen pixels to coordinates for the current camera only.
        val latLngPoints = coordinates ?: points.map { point -> projection.fromScreenLocation(point) }

        getViewModel()
                .areaModule
                .createArea(latLngPoints, orgUnit).also { addArea(it) }

        listener?.shouldDeselectDrawButton()
    }

    fun zoomToActiveArea(direction: MapAreaModule.Direction): Pair<Int, Int> {
        return getViewModel()
                .areaModule
                .zoomToActiveArea(direction)
    }

    fun getActiveAreaIndex(): Int {
        return getViewModel()
                .areaModule
                .getActiveAreaIndex()
    }

    fun getMyAreasSize(): LiveData<Int> {
        return getViewModel()
                .areaModule
                .getMyAreasSize()
    }

    internal suspend fun removeMapOverlays(mapOverlays: Set<MapOverlay>) {
        // Removing a layer touches the map, so it runs on the main thread.
        withContext(Dispatchers.Main) {
            mapOverlays.forEach { mapOverlay ->
                mapOverlayKmlMap.remove(mapOverlay)?.removeLayerFromMap()
            }
        }
    }

    internal suspend fun addMapOverlays(mapOverlays: Set<MapOverlay>) {
        // A detached fragment has no context and loads nothing.
        val context = context ?: return

        mapOverlays
                .filter { mapOverlay -> mapOverlay.binaryExists() }
                .forEach { mapOverlay ->
                    try {
                        // KML parsing runs off the main thread, but adding the layer must run on
                        // the main thread.
                        val kmlLayer = withContext(Dispatchers.IO) {
                            KmlLayer(googleMap, mapOverlay.binaryFile.inputStream(), context)
                        }

                        // The layer is recorded before it is added, so a failure in addLayerToMap
                        // still leaves it in mapOverlayKmlMap.
                        mapOverlayKmlMap[mapOverlay] = kmlLayer

                        withContext(Dispatchers.Main) {
                            kmlLayer.addLayerToMap()
                        }
                    } catch (e: java.lang.Exception) {
                        // A failing overlay is logged and skipped, and the rest still load.
                        Log.exception(e)
                    }
                }
    }

    private fun reloadMapOverlays(mapOverlays: Set<MapOverlay>) {
        // Removal finishes before adding starts, and both are cancelled with the fragment's
        // lifecycle.
        lifecycleScope.launch(block = {
            removeMapOverlays(mapOverlays)
            addMapOverlays(mapOverlays)
        })
    }

    private fun setUpFeatures(geoJsonLayer: GeoJsonLayer) {
        val featureCensorBlockApiModelHashMap = HashMap<String, AreaCensusBlockApiModel>()
        // nextInt() % 100 lies in -99..99, so abs gives 0..99 and the score is 0.0..9.9 (e.g. -437
        // % 100 = -37, so the score is 3.7). One random score is shared by every block in this
        // layer.
        val score = abs(Random().nextInt() % 100) * .01f * 10f
        // Keep only the RGB bits so the two alpha values below can be ORed in.
        val baseColor = ColorUtils.getDataGridV2Color(score) and 0x00ffffff
        // 0xaa000000 is beyond Int range and so a Long literal, hence toInt(). The stroke is more
        // opaque than the fill (0x66).
        val strokeColor = baseColor or 0xaa000000.toInt()
        val fillColor = baseColor or 0x66000000

        // Only Polygon and MultiPolygon geometries get blocks. For a MultiPolygon, each polygon
        // overwrites the feature's style and "title", so the last polygon's center becomes the
        // click key.
        geoJsonLayer.features.forEach { feature ->
            when (val geometry = feature.geometry) {
                is GeoJsonMultiPolygon -> geometry.polygons.forEach { polygon ->
                    createNextCensusBlock(polygon, strokeColor, fillColor, feature, score, featureCensorBlockApiModelHashMap)
                }
                is GeoJsonPolygon -> createNextCensusBlock(geometry, strokeColor, fillColor, feature, score, featureCensorBlockApiModelHashMap)
            }
        }

        // Clicks find their model by the feature's "title" property, which holds the same center
        // string used as the key here.
        setOnFeatureClickListener(geoJsonLayer, featureCensorBlockApiModelHashMap)

        // The layer is tracked in geoJsonLayers even when it is not added to the map.
        if (getViewModel().isDataGridV2AreasActive) {
            geoJsonLayer.addLayerToMap()
        }

        synchronized(geoJsonLayers) {
            geoJsonLayers.add(geoJsonLayer)
        }
    }

    private fun createNextCensusBlock(geoJsonPolygon: GeoJsonPolygon, strokeColor: Int, fillColor: Int, feature: GeoJsonFeature, score: Float, featureCensorBlockApiModelHashMap: MutableMap<String, AreaCensusBlockApiModel>) {
        // Only the outer ring is used, so holes are ignored. first() throws if the polygon has no
        // rings.
        val coords = geoJsonPolygon.let { polygon ->
            polygon
                    .coordinates
                    .first()
                    .toList()
        }
        val polygonStyle = GeoJsonPolygonStyle()
        val center = getMathUtilsWrapper().findCentroid(coords)
        // 800 is used when no bounding box can be found.
        val radius = getMathUtilsWrapper().findBoundingBox(coords)?.let { latLngBounds ->
            getMathUtilsWrapper().kmToMiles(getMathUtilsWrapper().findDistance(latLngBounds)).toFloat()
        } ?: 800f
        AreaCensusBlockApiModel(coords, center, score, ArrayList()).let { nextCensusBlockApiModel ->
            polygonStyle.strokeColor = strokeColor
            polygonStyle.fillColor = fillColor
            polygonStyle.strokeWidth = 12f
            feature.polygonStyle = polygonStyle

            feature.setProperty("title", center.toString())
            featureCensorBlockApiModelHashMap[center.toString()] = nextCensusBlockApiModel

            createScoreGroundOverlay(nextCensusBlockApiModel, radius)
        }
    }

    private fun createScoreGroundOverlay(nextCensusBlockApiModel: AreaCensusBlockApiModel, distance: Float) {
        // GroundOverlayOptions.position takes width and height in meters, so 0.5 gives a 300 m
        // square.
        val length = distance * 600

        val options = GroundOverlayOptions()
                .image(nextCensusBlockApiModel.markerImageDescriptor)
                .position(nextCensusBlockApiModel.center, length, length)
                .clickable(true)
        // Options are recorded even while DataGridV2 areas are inactive. An overlay is created
        // only when they are active and the collection exists.
        synchronized(censusBlockOverlayOptions) {
            censusBlockOverlayOptions[options] = nextCensusBlockApiModel
            if (getViewModel().isDataGridV2AreasActive) {
                groundOverlayCollection?.addGroundOverlay(options)?.let { groundOverlay ->
                    censusBlockOverlays[groundOverlay] = nextCensusBlockApiModel
                }
            }
        }
    }

    private fun setOnFeatureClickListener(geoJsonLayer: GeoJsonLayer, featureCensorBlockApiModelHashMap: HashMap<String, AreaCensusBlockApiModel>) {
        geoJsonLayer.setOnFeatureClickListener { feature ->
            featureCensorBlockApiModelHashMap[feature.getProperty("title")]?.let { nextCensusBlockApiModel ->
                AlertDialog.Builder(requireContext())
                        .setTitle("")
                        .setMessage(nextCensusBlockApiModel.getScoreDisplayString())
                        .setCancelable(true)
                        .setPositiveButton("Search again") { dialog, _ ->
                            dialog.dismiss()
                            // The camera position is read before clear() so it can still be passed
                            // on. clear() removes every marker, polygon and overlay from the map.
                            googleMap?.cameraPosition?.let { cameraPosition ->
                                googleMap?.cameraPosition?.target?.let { googleMap?.clear() }

                                lifecycleScope.launch(Dispatchers.IO) {
                                    when (getViewModel().isDataGridV2AreasActive) {
                                        // polygon[0] is the first vertex of the block's outer
                                        // ring.
                                        true -> getViewModel().openAreasAtPoint(nextCensusBlockApiModel.polygon[0], nextCensusBlockApiModel.getCommaSeparatedZips(), cameraPosition)
                                        false -> getViewModel().openAreasActive = false
                                    }
                                }
                            }
                        }
                        .setNegativeButton(android.R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
            }
        }
    }
}
