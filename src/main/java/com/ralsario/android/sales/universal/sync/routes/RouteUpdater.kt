/*
 * Runs one page of a two-way route sync: it gathers local routes and waypoints that are new or
 * changed since the last device sync, plus tracked deleted ids, sends them with the stored sync
 * marker, and applies the server's answer to the local greenDAO store. updateNextPage drives each
 * page through buildRequest, the blocking service call and updateWithPage. The nested creator
 * class copies server route data onto Route entities and rebuilds their waypoints. The sync
 * marker, the last device sync time and the deleted-id trackers live in routeSyncServiceWrapper;
 * they are read when a request is built and written once a page is applied.
 */
package com.ralsario.android.sales.universal.sync.routes

import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.events.EventBusWrapper
import com.ralsario.android.sales.universal.events.EventBusWrapperImpl
import com.ralsario.android.sales.universal.events.NotificationEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapper
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapperImpl
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.Route
import com.ralsario.android.sales.universal.model.RouteDao
import com.ralsario.android.sales.universal.model.WayPoint
import com.ralsario.android.sales.universal.sync.SyncEntityUpdaterCreator
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater
import com.ralsario.android.sales.universal.sync.leads.LeadSyncServiceWrapper
import com.ralsario.android.sales.universal.sync.leads.LeadSyncServiceWrapperImpl
import com.ralsario.android.services.api.RouteSyncResponse
import com.ralsario.android.services.datalayer.RouteSyncValidated
import com.ralsario.android.services.datalayer.RalsaRioService
import com.ralsario.android.util.extensions.toDateTime
import org.greenrobot.greendao.Property
import java.util.Date
import javax.inject.Inject

/**
 * Each collaborator has a default, so the updater can be built with no arguments or with
 * substitutes passed in.
 */
class RouteUpdater(
        private val daoSession: DaoSession = Application.getDaoSession(),
        private val eventBusWrapper: EventBusWrapper = EventBusWrapperImpl(),
        private val leadSyncServiceWrapper: LeadSyncServiceWrapper = LeadSyncServiceWrapperImpl(),
        private val routeSyncServiceWrapper: RouteSyncServiceWrapper = RouteSyncServiceWrapperImpl(),
        lumberjackWrapper: LumberjackWrapper = LumberjackWrapperImpl()
) : DataLayerUpdater(lumberjackWrapper) {

    init {
        // Fills ralsaRioService from the object graph during construction, so it is set before
        // updateNextPage reads it.
        ObjectGraph.getInjector().inject(this)
    }

    @Inject lateinit var ralsaRioService: RalsaRioService

    /**
     * Errors raised in the creator are handed to the inherited logError rather than thrown.
     */
    private val updaterCreator =
            RouteSyncEntityUpdaterCreator(Route::class.java, daoSession) { throwable -> logError(throwable) }

    override fun updateNextPage(): Boolean {
        val data = buildRequest()
        if (data == null) {
            // Try another sync to let leads create ids.  Only try again after a bit.
            leadSyncServiceWrapper.requestSync(true)
            // Returns false after a 500 ms pause so the lead sync has time to assign ids; if the
            // sleep is interrupted it returns true, the same value a completed page returns.
            return try {
                Thread.sleep(500)
                false
            } catch (e: InterruptedException) {
                true
            }
        }

        // blockingGet holds this thread until the server answers and rethrows a failure, in which
        // case the tracker removals below never run.
        val response = ralsaRioService.syncRoutes(
                data.syncMarker,
                data.routeSet,
                data.wayPointSet,
                data.deletedRouteIds,
                data.deletedWaypointIds).blockingGet()
        // The deleted ids leave the trackers only once the server has answered, so a failed
        // request sends them again with the next sync.
        routeSyncServiceWrapper.deletedRouteIdTracker.removeIds(data.deletedRouteIds)
        routeSyncServiceWrapper.deletedWayPointIdTracker.removeIds(data.deletedWaypointIds)
        return updateWithPage(Page(response))
    }

    fun updateWithPage(page: Page): Boolean {
        // The device sync time is stamped before the page is applied, so the next buildRequest
        // only picks up routes modified after this moment.
        routeSyncServiceWrapper.lastRouteSyncDevice = Date()
        // Permanent ids are applied first, so locally created routes already hold their server
        // routeId when the page's deletes and updates are processed.
        updatePermanentIds(page.data.permanentIdRoutes)
        val deletedEntityIds = updaterCreator.deleteEntities(page.data.deletedIdsRoute)
        val (routesToCreate, routeServerIdChanges) = updaterCreator.updateEntities(page.data.updatedNewRoutes)
        val createState = SyncEntityUpdaterCreator.CreateState()
        // Server id changes from the update step seed the foreign key map used while the remaining
        // routes are created.
        createState.addToForeignKeyMap(routeServerIdChanges)
        val (_, createdRoutes) = updaterCreator.createEntities(routesToCreate, createState)

        // The marker is stored only after all entity changes went through; an exception above
        // leaves the old marker for the next request.
        routeSyncServiceWrapper.syncMarker = page.data.syncMarker

        // RoutesChangedEvent is posted only when the page changed something, while
        // RouteSyncFinished follows every applied page.
        if (createdRoutes.isNotEmpty() || routeServerIdChanges.isNotEmpty() || deletedEntityIds.isNotEmpty()) {
            eventBusWrapper.post(SyncEvents.RoutesChangedEvent(createdRoutes, routeServerIdChanges, deletedEntityIds))
        }

        eventBusWrapper.post(NotificationEvents.RouteSyncFinished())
        return page.data.completed
    }

    class Page(val data: RouteSyncValidated)

    // region insert/update routes with permanent id

    private fun updatePermanentIds(permIds: Map<String, String>) {
        /**
         * Finds local routes whose clientUniqueId is a key of permIds; for example {"c1" to "r9"}
         * gives the route with clientUniqueId c1 the routeId r9 and clears c1, so it no longer
         * matches the RouteId-is-null test in getNewOrUpdatedRoutes.
         */
        val routesToUpdate = daoSession.routeDao
                .queryBuilder()
                .where(RouteDao.Properties.ClientUniqueId.`in`(permIds.keys))
                .build()
                .list()

        for (route in routesToUpdate) {
            val permId = permIds[route.clientUniqueId]
            route.routeId = permId
            route.clientUniqueId = null
        }
        /**
         * All changed routes are written in one transaction.
         */
        daoSession.routeDao.updateInTx(routesToUpdate)
    }

    // endregion

    // region build request

    class RequestData(
            val syncMarker: String?,
            val routeSet: Set<Route>,
            val wayPointSet: Set<WayPoint>,
            val deletedRouteIds: Set<String>,
            val deletedWaypointIds: Set<String>)

    private fun buildRequest(): RequestData? {
        val routeSet = getNewOrUpdatedRoutes(routeSyncServiceWrapper.lastRouteSyncDevice)

        // Wait until every waypoint's lead has a server id
        if (routeSet.flatMap { it.wayPoints }.any { it?.wayPointLead?.leadId == null }) {
            // A null waypoint or one without a lead counts the same as a lead lacking a server id,
            // so the whole request waits.
            return null
        }

        /**
         * Waypoints are gathered only after the check above, so every waypoint's lead has a leadId
         * by the time getNewOrUpdatedWayPoints copies it.
         */
        return RequestData(
                syncMarker = routeSyncServiceWrapper.syncMarker,
                routeSet = routeSet,
                wayPointSet = getNewOrUpdatedWayPoints(routeSet),
                deletedRouteIds = getDeletedRouteIds(),
                deletedWaypointIds = getDeletedWayPointIds())
    }

    // This will get routes which either do not have a serverId
    // or have a modified date which is newer than when we last synced from the device
    private fun getNewOrUpdatedRoutes(lastRouteSyncToDeviceDate: Date): MutableSet<Route> {
        // whereOr joins the two conditions; DateModified is compared with the last sync time in
        // milliseconds using a strict greater-than, so a route modified at exactly that time is
        // left out.
        val routes = daoSession.routeDao
                .queryBuilder()
                .whereOr(RouteDao.Properties.RouteId.isNull, RouteDao.Properties.DateModified.gt(lastRouteSyncToDeviceDate.time)).build().list()
        return routes.toMutableSet()
    }

    /**
     * Every waypoint of the given routes is returned; one whose leadId is still null while its
     * lead has a server id gets that id copied in and saved through a new async session, which
     * queues the update instead of finishing it before this returns.
     */
    private fun getNewOrUpdatedWayPoints(routes: Set<Route>): MutableSet<WayPoint> = routes.flatMap { it.wayPoints }.map { wp ->
        wp.takeUnless { wp.leadId == null && wp.wayPointLead?.leadId != null }
                ?: run {
                    wp.leadId = wp.wayPointLead.leadId
                    daoSession.startAsyncSession().update(wp)
                    wp
                }
    }.toMutableSet()

    private fun getDeletedRouteIds(): Set<String> {
        val ids = routeSyncServiceWrapper.deletedRouteIdTracker.ids
        // The tracked ids stay until the server has answered this request (updateNextPage).
        return ids
    }

    private fun getDeletedWayPointIds(): Set<String> {
        val ids = routeSyncServiceWrapper.deletedWayPointIdTracker.ids
        return ids
    }

    // endregion

    class RouteSyncEntityUpdaterCreator(
            clazz: Class<Route>,
            daoSession: DaoSession,
            logError: (throwable: Throwable) -> Unit
    ) : SyncEntityUpdaterCreator<Route, RouteSyncResponse.Data.Objects.Route>(clazz, daoSession, false, logError) {
        /**
         * Tells the base updater that RouteId holds a route's server id.
         */
        override fun getServerIdProperty(): Property = RouteDao.Properties.RouteId

        override fun updateData(entity: Route, entityData: RouteSyncResponse.Data.Objects.Route) = with(entity) {
            name = entityData.name
            // The double bang throws when the server omits visibleCreated or visibleModified, so
            // such a record fails instead of keeping a null date.
            visibleCreated = entityData.visibleCreated?.toDateTime()!!
            visibleModified = entityData.visibleModified?.toDateTime()!!
            distance = entityData.distance
            travelTime = entityData.travelTime
            polylineOverview = entityData.polylineOverview
            startLatitude = entityData.startLatitude
            startLongitude = entityData.startLongitude
            startAddress = entityData.startAddress
            endLatitude = entityData.endLatitude
            endLongitude = entityData.endLongitude
            endAddress = entityData.endAddress
            // With no options object the three avoid flags default to false and fastestRoute
            // defaults to true.
            avoidFerries = entityData.options?.avoidFerries ?: false
            avoidHighways = entityData.options?.avoidHighways ?: false
            avoidTolls = entityData.options?.avoidTolls ?: false
            fastestRoute = entityData.options?.fastestRoute ?: true
        }

        override fun updateRelatedData(entity: Route, entityData: RouteSyncResponse.Data.Objects.Route, isEntityUpdate: Boolean) = with(entity) {
            // On an update the stored waypoints are deleted and the cached list reset, so the
            // server's list replaces them instead of being merged; a newly created route skips
            // this step.
            if (isEntityUpdate) {
                // Delete old waypoints and reset waypoint list
                val oldWayPoints = this.wayPoints
                if (oldWayPoints != null && oldWayPoints.isNotEmpty()) {
                    this.daoSession.wayPointDao.deleteInTx(oldWayPoints)
                }
                this.resetWayPoints()
            }

            val wayPoints = mutableListOf<WayPoint>()
            entityData.waypoints.orEmpty().forEach {
                val wp = WayPoint()
                // The route must already have a local id, so it has to be inserted before its
                // waypoints are built; each waypoint links to it by that id.
                updateWayPointData(wp, it, this.id!!)
                wayPoints.add(wp)
            }
            this.wayPoints.addAll(wayPoints)

            // A route whose server waypoint list is empty or missing inserts nothing.
            if (wayPoints.isNotEmpty()) {
                this.daoSession.wayPointDao.insertInTx(wayPoints)
            }
        }

        private fun updateWayPointData(wayPoint: WayPoint, response: RouteSyncResponse.Data.Objects.Route.Waypoint, routeLocalId: Long) {
            // Latitude, longitude and position are required and throw when missing, while address
            // and leadId may be null.
            wayPoint.latitude = response.latitude!!
            wayPoint.longitude = response.longitude!!
            wayPoint.leadId = response.leadId
            wayPoint.wayPointRouteId = routeLocalId
            wayPoint.position = response.position!!
            wayPoint.address = response.address
            // The lead is matched by its server leadId; greenDAO's unique returns null when none
            // is stored and throws when more than one matches.
            wayPoint.lead = daoSession.leadDao.queryBuilder().where(LeadDao.Properties.LeadId.eq(response.leadId)).unique()
        }
    }

}
