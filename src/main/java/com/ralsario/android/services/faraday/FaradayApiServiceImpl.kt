/*
 * An Android bound service that turns a map polygon into map tiles, loads each tile's resident
 * address data, and builds building markers from it. Address data comes from the local repository
 * when a tile is cached there, or otherwise from the service adapter, which then saves it. The
 * chain for one tile is fetchAddressDataPointsForCoordinates, fetchTilesKeys,
 * fetchTileAddressCount, requestListOfAddressesBody or performRemoteRequest, then processDocument,
 * addResidentToBuilding and createBuildingCensusBlockIfNecessary. The new-pin and request counters
 * are shared through closures, so every canLoadMore check sees the running totals. Cached tiles
 * are removed at zooms 17 to 19, and the deprecated send only echoes request types to callback.
 */
package com.ralsario.android.services.faraday

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.couchbase.lite.CouchbaseLiteException
import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.features.RemoteConfig
import com.ralsario.android.sales.universal.model.datagridv2.DataGridV2TilesBoundaries
import com.ralsario.android.sales.universal.model.datagridv2.ResidentDataPointsModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.BuildingCensusMarker
import com.ralsario.android.sales.universal.model.datagridv2.faraday.CensusCoordinates
import com.ralsario.android.sales.universal.model.datagridv2.faraday.FaradayAddressRepository
import com.ralsario.android.sales.universal.model.datagridv2.faraday.FaradayAddressRepositoryImpl
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.IndividualsWithinXYTileApiModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.config.DataGridV2AIInfo
import com.ralsario.android.sales.universal.model.datagridv2.faraday.config.DataGridV2AISegment
import com.ralsario.android.sales.universal.model.datagridv2.faraday.document.AddressesWithinXYTileCachedResponse
import com.ralsario.android.sales.universal.model.datagridv2.faraday.document.AddressesWithinXYTileDocument
import com.ralsario.android.sales.universal.model.datagridv2.faraday.document.FaradayAreaRequestParametersDocument
import com.ralsario.android.services.faraday.FaradayApiService.RequestType
import com.ralsario.android.util.CoordinatesToTilesUtility
import com.ralsario.android.util.CoordinatesToTilesUtilityImpl
import com.ralsario.android.util.PolyUtilityWrapper
import com.ralsario.android.util.PolyUtilityWrapperImpl
import com.ralsario.android.util.log.LogWrapper
import com.ralsario.android.util.log.LogWrapperImpl
import com.ralsario.shared.database.db.DatabaseManager
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import retrofit2.Response

/**
 * Every constructor parameter has a default, so Kotlin also generates the no-argument constructor
 * that Android uses to create a Service. canViewBuyerScore defaults to false, which keeps buyer
 * scores off every marker unless a caller passes true.
 */
class FaradayApiServiceImpl(
    private val polyUtilityWrapper: PolyUtilityWrapper = PolyUtilityWrapperImpl(),
    private val coordinatesToTilesUtility: CoordinatesToTilesUtility = CoordinatesToTilesUtilityImpl(),
    private val faradayServiceAdapter: FaradayServiceAdapter = FaradayServiceAdapterImpl(),
    internal val logWrapper: LogWrapper = LogWrapperImpl(),
    private val ioCoroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val canViewBuyerScore: Boolean = false
) : Service(), FaradayApiService {

    /**
     * broadcastResponse invokes this and nothing else does; while it is null, the responses are
     * dropped.
     */
    override var callback: ((requestType: RequestType, data: Any?) -> Unit)? = null

    /**
     * Set by the ObjectGraph injector in init; getAISegmentsForDocument reads its segment table.
     */
    @Inject
    override lateinit var remoteConfig: RemoteConfig

    /**
     * Resolved through Koin's inject delegate and read once, when the repository below is built.
     */
    private val databaseManager: DatabaseManager by inject()

    /**
     * Tile documents are stored under keys of the form zoom_x_y; clearing, removal, the cache
     * check and the remote save all use that format.
     */
    internal val repository: FaradayAddressRepository<AddressesWithinXYTileCachedResponse> =
        FaradayAddressRepositoryImpl(databaseManager, ioCoroutineDispatcher)

    private val dataGridInfo by lazy {
        DataGridInfoProvider()
    }

    private val binder = LocalBinder()

    /**
     * Property initializers run before this block, so the repository exists before remoteConfig is
     * injected.
     */
    init {
        ObjectGraph
            .getInjector()
            .inject(this)
    }

    @Throws(CouchbaseLiteException::class)
    override fun clearAreaResponses(coordinates: List<LatLng>) {
        // Clears the same three zoom levels for every call: each zoom gets its own tile bounds for
        // the polygon. For example, zoom 18 with x 5..6 and y 9..9 removes "18_5_9" and "18_6_9",
        // since both ranges are inclusive.
        listOf(17, 18, 19)
            .forEach { zoomLevel ->
                val tilesBoundaries =
                    this.coordinatesToTilesUtility
                        .coordinatesToTileBoundaries(coordinates, zoomLevel.toDouble())
                for (x in tilesBoundaries.minimumX..tilesBoundaries.maximumX) {
                    for (y in tilesBoundaries.minimumY..tilesBoundaries.maximumY) {
                        val key = "${zoomLevel}_${x}_${y}"
                        this.repository.remove(key)
                    }
                }
            }
    }

    /**
     * A single coordinate usually maps to one tile per zoom. removeIndividualAddress hands its
     * result to the lambda, and only a non-null result is deleted.
     */
    override fun removeDataPointAddress(coordinate: LatLng) {
        listOf(17, 18, 19)
            .forEach { zoomLevel ->
                val tilesBoundaries =
                    this.coordinatesToTilesUtility.coordinatesToTileBoundaries(
                        listOf(coordinate),
                        zoomLevel.toDouble()
                    )
                for (x in tilesBoundaries.minimumX..tilesBoundaries.maximumX) {
                    for (y in tilesBoundaries.minimumY..tilesBoundaries.maximumY) {
                        val key = "${zoomLevel}_${x}_${y}"
                        this.repository.removeIndividualAddress(key) {
                            it?.let { repository.delete(it) }
                        }
                    }
                }
            }
    }

    /**
     * Runs in GlobalScope on the IO dispatcher, so the work is not tied to the service's lifecycle
     * and the caller gets no completion signal or error.
     */
    override fun deleteBuildings(buildings: List<BuildingCensusMarker>) {
        GlobalScope.launch(Dispatchers.IO) {
            buildings.deleteBuildingRecords(this@FaradayApiServiceImpl)
        }
    }

    /**
     * Each handled type ends in broadcastResponse with the same request type and null data. The
     * three area types are forwarded only when data is a FaradayAreaRequestParametersDocument, and
     * zoom is ignored.
     */
    @Deprecated("Don't use this anymore. In an effort to simplify things, instead, use retrieveAddressDataPoints() and onAreasRemoved().")
    override fun send(requestType: RequestType, zoom: Int, data: Any?) {
        when (requestType) {
            RequestType.StateCensusBlocks -> {
                if (data is FaradayAreaRequestParametersDocument) {
                    retrieveStateCensusBlocks(data)
                }
            }

            RequestType.CountyCensusBlocks -> {
                if (data is FaradayAreaRequestParametersDocument) {
                    retrieveCountyCensusBlocks(data)
                }
            }

            RequestType.CountyTractCensusBlocks -> {
                if (data is FaradayAreaRequestParametersDocument) {
                    retrieveCountyTractCensusBlocks(data)
                }
            }

            RequestType.AddressDataPoints -> {
                if (data is MutableList<*>) {
                }
            }

            RequestType.CensusBlocksSync -> startCensusBlocksSync()
            RequestType.CountryCensusBlocks -> retrieveCountryCensusBlocks()
            else -> Unit
        }
    }

    /**
     * Every bind receives the same LocalBinder instance.
     */
    override fun onBind(intent: Intent): IBinder = binder

    private fun startCensusBlocksSync() {
        broadcastResponse(RequestType.CensusBlocksSync)
    }

    private fun retrieveCountryCensusBlocks() {
        broadcastResponse(RequestType.CountryCensusBlocks)
    }

    private fun retrieveStateCensusBlocks(areaRequestParametersDocument: FaradayAreaRequestParametersDocument) {
        broadcastResponse(RequestType.StateCensusBlocks)
    }

    private fun retrieveCountyCensusBlocks(areaRequestParametersDocument: FaradayAreaRequestParametersDocument) {
        broadcastResponse(RequestType.CountyCensusBlocks)
    }

    private fun retrieveCountyTractCensusBlocks(areaRequestParametersDocument: FaradayAreaRequestParametersDocument) {
        broadcastResponse(RequestType.CountyTractCensusBlocks)
    }

    /**
     * Returns the total new-pin count summed over all tiles. Cancellation of a tile is absorbed as
     * 0 rather than propagated to the caller.
     */
    override suspend fun fetchAddressDataPointsForCoordinates(
        currentZoom: Int,
        coordinates: List<LatLng>,
        onFetchSuccess: (List<BuildingCensusMarker>) -> Unit,
        canLoadMore: (itemSize: Int, requestsCount: Int) -> Boolean
    ): Int {
        // The loadMore and updatePoints closures capture these by reference, so canLoadMore is
        // always asked with the current totals, not the starting zeros.
        var newPinsCount = 0
        var totalRequestsMade = 0

        val tilesBoundaries =
            coordinatesToTilesUtility.coordinatesToTileBoundaries(
                coordinates,
                currentZoom.toDouble()
            )

        val loadMore: () -> Boolean = {
            canLoadMore(
                newPinsCount,
                totalRequestsMade
            )
        }

        val updatePoints: () -> Unit = {
            newPinsCount++
        }

        // At most 1000 tiles are requested, in batches of 25 running at the same time
        return withContext(Dispatchers.Main.immediate) {
            // reduce needs at least one element, so the key list must be non-empty. The async
            // children inherit Main.immediate, which is the thread the captured counters are
            // updated from. For example, 60 keys become chunks of 25, 25 and 10, and each chunk is
            // awaited in full before the next is mapped.
            fetchTilesKeys(tilesBoundaries)
                .take(1000)
                .chunked(25).map { chunkedTiles ->
                    chunkedTiles.map { key ->
                        async {
                            fetchTileAddressCount(
                                key,
                                loadMore,
                                onFetchSuccess,
                                coordinates,
                                currentZoom,
                                updatePoints
                            ) { counter ->
                                totalRequestsMade += counter
                            }
                        }
                    }.map { deferred ->
                        try {
                            // await rethrows whatever ended the tile, including
                            // CancellationException.
                            deferred.await()
                        } catch (e: Throwable) {
                            // A tile whose await throws contributes 0 to its chunk's sum.
                            0
                        }
                    }.reduce { acc, value -> acc + value }
                }
                .reduce { acc, value -> acc + value }
        }
    }

    /**
     * Loops with x outer and y inner. For example, x 10..11 and y 20..21 give (10,20), (10,21),
     * (11,20), (11,21). This order decides which tiles survive take(1000).
     */
    private fun fetchTilesKeys(tilesBoundaries: DataGridV2TilesBoundaries): List<Pair<Int, Int>> {
        val returnVal = ArrayList<Pair<Int, Int>>()
        for (x in tilesBoundaries.minimumX..tilesBoundaries.maximumX) {
            for (y in tilesBoundaries.minimumY..tilesBoundaries.maximumY) {
                returnVal.add(Pair(x, y))
            }
        }
        return returnVal
    }

    /**
     * Moves the whole cache-or-network lookup onto the IO dispatcher and returns that tile's
     * markers.
     */
    internal suspend fun requestListOfAddresses(
        coordinates: List<LatLng>,
        currentZoom: Int,
        x: Int,
        y: Int,
        canLoadMore: () -> Boolean,
        onFetchSuccess: () -> Unit,
        updateNewPins: (Int) -> Unit,
        updateRequestsCount: (Int) -> Unit
    ): List<BuildingCensusMarker> = withContext(Dispatchers.IO) {
        requestListOfAddressesBody(
            currentZoom,
            x,
            y,
            coordinates,
            canLoadMore,
            onFetchSuccess,
            updateNewPins,
            updateRequestsCount,
        )
    }

    /**
     * One tile: fetched, turned into pins and handed on; returns the number of new pins.
     */
    private suspend fun fetchTileAddressCount(
        entry: Pair<Int, Int>,
        loadMore: () -> Boolean,
        onFetchSuccess: (List<BuildingCensusMarker>) -> Unit,
        coordinates: List<LatLng>,
        currentZoom: Int,
        updatePoints: () -> Unit,
        updateRequestsCount: (Int) -> Unit
    ): Int {
        // The IntRef is passed into AddressPageFetch. Its element is read only after
        // coroutineScope has waited for every child, and is then reported through
        // updateRequestsCount.
        val requestsMade = Ref.IntRef()
        return coroutineScope {
            AddressPageFetch(entry, coordinates, currentZoom, this@FaradayApiServiceImpl, loadMore, updatePoints, onFetchSuccess, requestsMade)
                .run(this)
        }.also { updateRequestsCount(requestsMade.element) }
    }

    /**
     * A tile cached under zoom_x_y is read from the local store; any other is requested.
     */
    private suspend fun requestListOfAddressesBody(
        currentZoom: Int,
        x: Int,
        y: Int,
        coordinates: List<LatLng>,
        canLoadMore: () -> Boolean,
        onFetchSuccess: () -> Unit,
        updateNewPins: (Int) -> Unit,
        updateRequestsCount: (Int) -> Unit
    ): List<BuildingCensusMarker> {
        // The same key format that clearAreaResponses and removeDataPointAddress remove.
        val key = "${currentZoom}_${x}_${y}"
        // On a cache hit, only the first emission of the repository flow is used, and no request
        // is counted.
        val markers = if (repository.isAvailable(key)) {
            repository.get(key).first().processDocument(coordinates, canLoadMore, onFetchSuccess)
        } else {
            performRemoteRequest(currentZoom, x, y, key, coordinates, canLoadMore, onFetchSuccess, updateRequestsCount)
        }
        // Reports the marker count whether the markers came from the cache or from the network.
        updateNewPins(markers.size)
        return markers
    }

    /**
     * Network failures and processing failures both log the error, report Int.MAX_VALUE instead of
     * 1 through updateRequestsCount, and yield no markers.
     */
    internal suspend fun performRemoteRequest(
        currentZoom: Int,
        x: Int,
        y: Int,
        key: String,
        coordinates: List<LatLng>,
        canLoadMore: () -> Boolean,
        onFetchSuccess: () -> Unit,
        updateRequestsCount: (Int) -> Unit
    ): List<BuildingCensusMarker> {
        val remoteResponse =
            try {
                this@FaradayApiServiceImpl
                    .faradayServiceAdapter
                    .getAddressLevelData(currentZoom, x, y)
            } catch (t: Throwable) {
                logWrapper.exception(t)
                updateRequestsCount(Int.MAX_VALUE)
                return emptyList()
            }
        return try {
            // Only a body of type IndividualsWithinXYTileApiModel is turned into markers. Any
            // other result still stores an empty model under the key and returns an empty list
            // without counting a request.
            when (val result = processResponse(remoteResponse)) {
                is IndividualsWithinXYTileApiModel -> {
                    AddressesWithinXYTileDocument(
                        id = key,
                        data = result
                    ).let { document ->
                        repository.save(document)
                        // Counts exactly one request, and only on this successful path.
                        updateRequestsCount(1)
                        document.processDocument(coordinates, canLoadMore, onFetchSuccess)
                    }
                }

                else -> {
                    AddressesWithinXYTileDocument(
                        id = key,
                        data = IndividualsWithinXYTileApiModel()
                    ).also { repository.save(it) }
                    emptyList()
                }
            }
        } catch (t: Throwable) {
            logWrapper.exception(t)
            updateRequestsCount(Int.MAX_VALUE)
            return emptyList()
        }
    }

    /**
     * processResponseBody receives this service and runs on the IO dispatcher.
     */
    private suspend fun <T : Any> processResponse(remoteResponse: Response<T>) =
        withContext(Dispatchers.IO) {
            remoteResponse.processResponseBody(this@FaradayApiServiceImpl)
        }

    /**
     * Residents are grouped into buildings by the first 23 characters of faradayPersonId, then
     * each building is split by the first 30 characters. A non-null id shorter than either length
     * makes substring throw. The null-id group is always filtered out. Otherwise a building is
     * kept only if its first resident that has both lat and lng lies inside the polygon.
     */
    internal suspend fun AddressesWithinXYTileCachedResponse.processDocument(
        coordinates: List<LatLng>,
        canLoadMore: () -> Boolean,
        onFetchSuccess: () -> Unit
    ): List<BuildingCensusMarker> {
        // First, map the AI segments assigned to this document to a more readable format
        val currentlyAssignedAISegments = segments.getAISegmentsForDocument()
        // Scores are included only when the constructor flag is true and the document's outcomes
        // contain the configured model code.
        val includeBuyerScore = canViewBuyerScore && isScoreVisible()
        val scoreModelCode = dataGridInfo?.settings?.buyerScoreModelCode
        // This is -1 when the code is null or absent, and getIndividualScore maps -1 to 0.0.
        val scoreIndex = outcomes.indexOf(scoreModelCode)
        val buildings =
            individuals
                .groupBy { it.faradayPersonId?.substring(0, 23) } // All residents for same building will have exact same first 23 characters
                .filter { (buildingIdentifier, buildingsInTile) ->
                    val coordinate = buildingsInTile.firstOrNull { it.lat != null && it.lng != null }
                    coordinate?.lat?.let { lat ->
                        coordinate.lng?.let { lng ->
                            buildingIdentifier != null
                                    && buildingIdentifier.isNotBlank()
                                    && polyUtilityWrapper.containsLocation(
                                lat,
                                lng,
                                coordinates,
                                true
                            )
                        }
                    } ?: false
                }
                .map { (_, buildingsWithResidents) ->
                    buildingsWithResidents
                        .groupBy { it.faradayPersonId?.substring(0, 30) }
                }

        // Produces one list of unit groups per building. Empty units and empty buildings are
        // dropped. sortedWith is stable, so sorting by ResidentOrderComparator and then by
        // BuildingOrderComparator leaves the building order primary, with resident order breaking
        // ties.
        return buildings
            .mapNotNull {
                it.entries
                    .mapNotNull { (_, residents) ->
                        residents
                            .mapNotNull { individual ->
                                addResidentToBuilding(
                                    individual = individual,
                                    listOfAISegments = currentlyAssignedAISegments,
                                    canAddScore = includeBuyerScore,
                                    indexForScore = scoreIndex,
                                    canLoadMore = canLoadMore,
                                    onFetchSuccess = onFetchSuccess
                                )
                            }
                            .takeIf { markers -> markers.isNotEmpty() }
                            ?.sortedWith(ResidentOrderComparator())
                            ?.sortedWith(BuildingOrderComparator())
                    }
                    .takeIf { apartments -> apartments.isNotEmpty() }
                    ?.sortedWith(MapOrderComparator())
            }
            .mapNotNull {
                // The first marker of the first unit becomes the building's only marker, and every
                // other marker in that building is discarded.
                it.firstOrNull()?.firstOrNull()?.also { marker ->
                    val allResidents =
                        it
                            .flatten()
                            .flatMap { filteredMarker -> filteredMarker.residents }
                    // allResidents is collected before this clear. Clearing first would lose the
                    // chosen marker's own residents, because the flatten includes that marker.
                    marker.residents.clear()
                    marker.residents.addAll(allResidents)
                    // Scores are stored divided by 10, and values of 0 or less become null. For
                    // example, 85 becomes 8.5, while the 0.0 given for a missing score becomes
                    // null.
                    marker.score = marker.score?.let { score -> if (score <= 0) null else score / 10 }
                }
            }
    }

    /**
     * This is false when dataGridInfo is null, when no buyer score model code is set, or when the
     * code is not in outcomes.
     */
    private fun AddressesWithinXYTileCachedResponse.isScoreVisible(): Boolean =
        dataGridInfo
            ?.run {
                settings.buyerScoreModelCode?.let { outcomes.contains(it) }
            }
            ?: false

    /**
     * Each resident with coordinates gets its own marker here, holding just that resident.
     * processDocument later merges the markers of one building.
     */
    private suspend fun addResidentToBuilding(
        individual: AddressesWithinXYTileDocument.AddressLevelIndividual,
        listOfAISegments: List<DataGridV2AISegment>,
        canAddScore: Boolean,
        indexForScore: Int,
        canLoadMore: () -> Boolean,
        onFetchSuccess: () -> Unit
    ): BuildingCensusMarker? {
        val individualAISegments = individual.segments.getAISegmentsForIndividual(listOfAISegments)
        // If we don't have the latitude and longitude, we can't put the marker on the map
        val latitude = individual.lat ?: return null
        val longitude = individual.lng ?: return null

        // Checks for cancellation once per resident, so a cancelled tile stops part-way through a
        // long list.
        if (!coroutineContext.isActive) throw CancellationException()

        // Retrieve the resident buyer score, if there is one
        val position = CensusCoordinates(latitude, longitude)
        // A scored resident without a usable entry still gets 0.0 here rather than null.
        val individualScore =
            if (canAddScore) {
                individual
                    .outcomes
                    .getIndividualScore(indexForScore)
            } else {
                null
            }
        val streetAddress = individual.address
        val aiSegments = individual.segments.getAISegmentsForBuilding(listOfAISegments)
        val resident =
            ResidentDataPointsModel(
                faradayPersonId = individual.faradayPersonId,
                name = individual.fullName,
                phoneNumber =
                    if (individual.doNotCallEstimate == false) {
                        // A phone number is kept only when doNotCallEstimate is explicitly false;
                        // null and true both give an empty string.
                        individual.phone ?: ""
                    } else {
                        ""
                    },
                score = individualScore,
                dataPoints = individualAISegments,
                country = Locale.US.country
            )
        return createBuildingCensusBlockIfNecessary(
            individual,
            streetAddress,
            individualScore,
            position,
            onFetchSuccess,
            canLoadMore
        )?.apply {
            // The resident is added only when a marker was created, so a null from the canLoadMore
            // check drops the resident as well.
            residents.add(resident)

            // Map the building level data points, prioritizing values associated with the head of household
            aiSegments.forEach { buildingSegment ->
                if (buildingSegment.attribute != null &&
                    (!buildingDataPoints.containsKey(buildingSegment.attribute) ||
                        individual.headOfHousehold == true)
                ) {
                    // The first resident to supply an attribute sets it, and a head of household
                    // overwrites it. For example, a non-head value followed by a head value leaves
                    // the head's value, and a head value followed by a non-head value also keeps
                    // the head's.
                    buildingDataPoints[buildingSegment.attribute!!] = buildingSegment
                }
            }
        }
    }

    /**
     * Returns 0.0 when the list is null, when the index is outside 0 until size, when the entry is
     * null, or when an exception occurs. It throws only for cancellation.
     */
    private suspend fun List<Number>?.getIndividualScore(indexForScore: Int): Float {
        if (!coroutineContext.isActive) throw CancellationException()
        return try {
            this?.let {
                if (this.isNotEmpty() && indexForScore > -1 && indexForScore < this.size) {
                    this[indexForScore]?.toFloat() ?: 0.0f
                } else {
                    0.0f
                }
            } ?: 0.0f
        } catch (t: Throwable) {
            logWrapper.exception(t)
            0.0f
        }
    }

    private suspend fun createBuildingCensusBlockIfNecessary(
        individual: AddressesWithinXYTileDocument.AddressLevelIndividual,
        address: String?,
        score: Float?,
        position: CensusCoordinates,
        onFetchSuccess: () -> Unit,
        canLoadMore: () -> Boolean
    ): BuildingCensusMarker? {
        if (!coroutineContext.isActive) throw CancellationException()
        // Once canLoadMore reports false, every further resident yields null, which halts new pins
        // while the tile is still walked.
        if (!canLoadMore()) return null
        return BuildingCensusMarker(
            address = address.orEmpty(),
            score = score,
            coordinates = position,
            headOfHouseHold = individual.headOfHousehold ?: false
        ).also {
            // Called exactly once for each marker created.
            onFetchSuccess()
        }
    }

    /**
     * Each index is a position in the document's segment list. Indexes that are negative or too
     * large are skipped, and segments without a defined display value are left out.
     */
    private fun List<Long>?.getAISegmentsForBuilding(listOfAISegments: List<DataGridV2AISegment>) =
        ArrayList<DataGridV2AISegment>()
            .also { returnVal ->
                this?.forEach { individualAttributeIndex ->
                    if (individualAttributeIndex != null && individualAttributeIndex > -1 && individualAttributeIndex < listOfAISegments.size) {
                        listOfAISegments[individualAttributeIndex.toInt()]
                            ?.takeIf { it.isDisplayValueDefined }
                            ?.also { filteredSegment ->
                                returnVal.add(filteredSegment)
                            }
                    }
                }
            }.toList()

    /**
     * Keeps display values only for attributes in DataGridV2AISegment.individualDataPoints; the
     * result is strings, not segments.
     */
    private fun List<Long>?.getAISegmentsForIndividual(listOfAISegments: List<DataGridV2AISegment>) =
        ArrayList<String>()
            .also { returnVal ->
                this?.forEach { individualAttributeIndex ->
                    if (individualAttributeIndex != null && individualAttributeIndex > -1 && individualAttributeIndex < listOfAISegments.size) {
                        listOfAISegments[individualAttributeIndex.toInt()]
                            ?.takeIf { it.isDisplayValueDefined }
                            ?.also { filteredSegment ->
                                if (DataGridV2AISegment.individualDataPoints.contains(filteredSegment.attribute)) {
                                    filteredSegment.displayValue?.also { individualAttribute ->
                                        returnVal.add(individualAttribute)
                                    }
                                }
                            }
                    }
                }
            }.toList()

    /**
     * An attribute missing from the remote config gets a placeholder segment. That keeps each
     * position in the result aligned with the indexes that individuals use to look segments up.
     */
    private fun List<String>.getAISegmentsForDocument() =
        ArrayList<DataGridV2AISegment>()
            .also { returnVal ->
                val listOfAISegments = this@FaradayApiServiceImpl.remoteConfig.dataGridV2AISegments
                this.forEach { segmentAttribute ->
                    listOfAISegments[segmentAttribute]?.also {
                        returnVal.add(it)
                    } ?: returnVal.add(DataGridV2AISegment("", "na"))
                }
            }.toList()

    private fun broadcastResponse(
        requestType: RequestType,
        data: Any? = null
    ) {
        // Does nothing while callback is null.
        callback?.invoke(requestType, data)
    }

    /**
     * getService returns the outer instance, so a bound client calls this same service directly.
     */
    inner class LocalBinder :
        android.os.Binder(),
        FaradayApiService.Binder {
        override fun getService(): FaradayApiService = this@FaradayApiServiceImpl
    }
}
