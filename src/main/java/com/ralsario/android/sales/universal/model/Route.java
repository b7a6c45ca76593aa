/*
 * Holds one route as a greenDAO entity and manages its stops. WayPoint rows are loaded lazily
 * through WayPointDao into the cached wayPoints list; the add, delete and reorder methods edit
 * that list in place and write the same change to the database. Every user edit goes through a
 * modify method that compares the old and new value. Only on a real change does it call
 * updateVisibleModified. Stop changes also clear polylineOverview and call updateDeepSync or
 * updateDeepAsync. All database work needs the route attached to a session first.
 */
package com.ralsario.android.sales.universal.model;

import android.text.TextUtils;

import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.sales.universal.saleshub.routing.WayPointBacking;
import com.ralsario.android.util.UUIDUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;

/**
 * A planned route: start and end address, routing options, the directions result (polyline,
 * distance in meters, travel time in seconds) and its way points, ordered by position.
 */
public class Route extends MainSyncableEntity {

    private Long id;
    /**
     * Server id; a route created on the device starts with null here and has only clientUniqueId
     * as its id.
     */
    private String routeId;
    private String clientUniqueId;
    private java.util.Date dateModified;
    /** Not-null value. */
    private java.util.Date visibleCreated;
    /** Not-null value. */
    private java.util.Date visibleModified;
    /** Not-null value. */
    private String name;
    /**
     * Both are null in a new route.
     */
    private Integer distance;
    private Integer travelTime;
    /** Not-null value. */
    private String startAddress;
    /**
     * Coordinates may be null: a new route has address texts but no position until these are set.
     */
    private Double startLatitude;
    private Double startLongitude;
    /** Not-null value. */
    private String endAddress;
    private Double endLatitude;
    private Double endLongitude;
    /**
     * Encoded path of the directions result; the stop methods set it to null whenever the stops
     * change.
     */
    private String polylineOverview;
    private boolean avoidHighways;
    private boolean avoidFerries;
    private boolean avoidTolls;
    private boolean fastestRoute;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RouteDao myDao;

    /**
     * Cached stops; null means not loaded yet (see getWayPoints and resetWayPoints).
     */
    private List<WayPoint> wayPoints;

    /**
     * A new, empty route created on the device: it gets a client id, the current time as its
     * visible dates, empty texts and the default options (fastest route, nothing avoided). Rows
     * read from the database overwrite all of these.
     */
    public Route() {
        Date now = new Date();
        clientUniqueId = UUIDUtils.randomUUIDString();
        dateModified = now;
        visibleCreated = now;
        visibleModified = now;
        name = "";
        startAddress = "";
        endAddress = "";
        // fastestRoute is the only option that starts true; the avoid flags keep Java's false
        // default.
        fastestRoute = true;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao follows the session, so a null session detaches the route and its active
        // operations throw.
        myDao = daoSession != null ? daoSession.getRouteDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    @Override
    public String getClientUniqueId() {
        return clientUniqueId;
    }

    @Override
    public void setClientUniqueId(String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    @Override
    public java.util.Date getDateModified() {
        return dateModified;
    }

    @Override
    public void setDateModified(java.util.Date dateModified) {
        this.dateModified = dateModified;
    }

    /** Not-null value. */
    public java.util.Date getVisibleCreated() {
        return visibleCreated;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setVisibleCreated(java.util.Date visibleCreated) {
        this.visibleCreated = visibleCreated;
    }

    /** Not-null value. */
    public java.util.Date getVisibleModified() {
        return visibleModified;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setVisibleModified(java.util.Date visibleModified) {
        this.visibleModified = visibleModified;
    }

    /** Not-null value. */
    public String getName() {
        return name;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setName(String name) {
        this.name = name;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(Integer travelTime) {
        this.travelTime = travelTime;
    }

    /** Not-null value. */
    public String getStartAddress() {
        return startAddress;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public Double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(Double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public Double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(Double startLongitude) {
        this.startLongitude = startLongitude;
    }

    /** Not-null value. */
    public String getEndAddress() {
        return endAddress;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public Double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(Double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public Double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(Double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public String getPolylineOverview() {
        return polylineOverview;
    }

    public void setPolylineOverview(String polylineOverview) {
        this.polylineOverview = polylineOverview;
    }

    public boolean getAvoidHighways() {
        return avoidHighways;
    }

    public void setAvoidHighways(boolean avoidHighways) {
        this.avoidHighways = avoidHighways;
    }

    public boolean getAvoidFerries() {
        return avoidFerries;
    }

    public void setAvoidFerries(boolean avoidFerries) {
        this.avoidFerries = avoidFerries;
    }

    public boolean getAvoidTolls() {
        return avoidTolls;
    }

    public void setAvoidTolls(boolean avoidTolls) {
        this.avoidTolls = avoidTolls;
    }

    public boolean getFastestRoute() {
        return fastestRoute;
    }

    public void setFastestRoute(boolean fastestRoute) {
        this.fastestRoute = fastestRoute;
    }

    /** The id the route is sent under: the server id once known, else the client id. */
    public String getIdSafe() {
        return getServerIdOrClientUniqueId();
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many
     * relations are not persisted, make changes to the target entity.
     */
    public List<WayPoint> getWayPoints() {
        // The query runs outside the lock, and only the first result stored is kept. Callers that
        // race here therefore all get the same list, and a result that loses the race is dropped.
        // Once loaded, the list is returned even if the route is later detached.
        if (wayPoints == null) {
            // Throws DaoException when the stops are not loaded yet and the route has no DAO, e.g.
            // a new Route that was never inserted or loaded.
            __throwIfDetached();
            WayPointDao targetDao = daoSession.getWayPointDao();
            List<WayPoint> wayPointsNew = targetDao._queryRoute_WayPoints(id);
            synchronized (this) {
                if (wayPoints == null) {
                    wayPoints = wayPointsNew;
                }
            }
        }
        return wayPoints;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetWayPoints() {
        wayPoints = null;
    }

    public int stopsCount() {
        // Loads the stops on first use, so this can throw on a detached route.
        return getWayPoints().size();
    }

    public WayPoint getWayPointById(Long wayPointId) {
        for (WayPoint wayPoint : getWayPoints()) {
            // Objects.equals lets a null id be searched for; it then matches a stop whose id is
            // also null.
            if (Objects.equals(wayPoint.getId(), wayPointId)) {
                return wayPoint;
            }
        }
        return null;
    }

    /**
     * Appends a stop for the lead after the last one, writes it and the route's new visible
     * modified time. The route must already be inserted.
     */
    public WayPoint addWayPoint(Lead lead) {
        List<WayPoint> list = getWayPoints();
        // The new stop's position is the current count. With stops at 0, 1 and 2 it gets 3, which
        // is last only while positions run 0..n-1 without gaps.
        WayPoint wayPoint = new WayPoint(this, lead, list.size());
        // The stop is inserted before it is added to the cached list, so if the insert throws, the
        // list never holds a stop the database lacks.
        daoSession.getWayPointDao().insert(wayPoint);
        list.add(wayPoint);
        polylineOverview = null;
        updateVisibleModified();
        updateDeepSync();
        return wayPoint;
    }

    /** Removes the stop with this row id from the route and the database; unknown ids do nothing. */
    public void deleteWayPoint(Long wayPointId) {
        WayPoint wayPoint = getWayPointById(wayPointId);
        if (wayPoint == null) {
            return;
        }
        // Removed from the cache and from the database together, so the two keep matching.
        getWayPoints().remove(wayPoint);
        daoSession.getWayPointDao().delete(wayPoint);
        polylineOverview = null;
    }

    /** Writes the stops as they are now (e.g. moved positions) and the route's visible modified time. */
    public void updateVisibleModifiedFromWayPointUpdate() {
        // Writes every cached stop in one transaction, whether it changed or not.
        daoSession.getWayPointDao().updateInTx(getWayPoints());
        updateVisibleModified();
        updateDeepSync();
    }

    /**
     * Gives each stop the position the user dragged it to (keyed by stop row id) and keeps the list
     * in position order. Written in the background.
     */
    public void updateWayPointsFromBackingData(Map<Long, WayPointBacking> updatedWayPointData) {
        // Works on the cached list itself, so anyone holding getWayPoints() sees the new order.
        List<WayPoint> list = getWayPoints();
        for (WayPoint wayPoint : list) {
            // Keys are stop row ids; stops missing from the map keep their position.
            WayPointBacking backing = updatedWayPointData.get(wayPoint.getId());
            if (backing != null) {
                wayPoint.setPosition(backing.getPosition());
            }
        }
        sortByPosition(list);
        // The async session gets a copy, so adding or removing stops in the cached list afterwards
        // does not change what it writes.
        daoSession.startAsyncSession().updateInTx(WayPoint.class, new ArrayList<>(list));
        updateVisibleModified();
        updateDeepAsync();
    }

    /**
     * Applies an optimized order: orderedWayPoints is the list that was sent, and order[i] is the
     * index in it of the stop that comes i-th. Example: order [2, 0, 1] makes the third stop
     * first. An empty order changes nothing.
     */
    public void reSortWayPoints(List<WayPoint> orderedWayPoints, List<Integer> order) {
        if (order == null || order.isEmpty()) {
            return;
        }
        // Positions are set on the objects in orderedWayPoints, and the cache is then sorted by
        // position. That reorders the cache only when it holds those same objects. Trace for order
        // [2, 0, 1]: stop 2 gets position 0, stop 0 gets 1 and stop 1 gets 2.
        for (int i = 0; i < order.size(); i++) {
            int index = order.get(i);
            // Out-of-range indexes are skipped. A stop that order never names keeps its old
            // position, which can then equal a newly set one.
            if (index >= 0 && index < orderedWayPoints.size()) {
                orderedWayPoints.get(index).setPosition(i);
            }
        }
        List<WayPoint> list = getWayPoints();
        // Sorted in place, so callers holding the cached list see the new order.
        sortByPosition(list);
        daoSession.getWayPointDao().updateInTx(list);
        updateVisibleModified();
    }

    private static void sortByPosition(List<WayPoint> list) {
        // Collections.sort is stable, so stops with equal positions keep their current relative
        // order.
        Collections.sort(list, (lhs, rhs) -> Integer.compare(lhs.getPosition(), rhs.getPosition()));
    }

    /** The creation date and time, as a name for a route the user left unnamed. */
    public String makeDefaultRouteName() {
        // A medium date with a short time in the device's default locale, so the text differs from
        // one locale to another.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(visibleCreated);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Edits: each marks the route for update only when the value really changes.
    ///////////////////////////////////////////////////////////////////////////

    public void modifyName(String name) {
        // Null becomes "" because name is a not-null value, so setting null after "" is not a
        // change.
        String value = name == null ? "" : name;
        if (!TextUtils.equals(value, this.name)) {
            this.name = value;
            updateVisibleModified();
        }
    }

    /** Returns true when the address changed, so the caller can clear the old coordinates. */
    public boolean modifyStartAddress(String startAddress) {
        // Same null-to-empty rule as modifyName: null after "" returns false and changes nothing.
        String value = startAddress == null ? "" : startAddress;
        if (TextUtils.equals(value, this.startAddress)) {
            return false;
        }
        this.startAddress = value;
        updateVisibleModified();
        return true;
    }

    /** Returns true when the address changed, so the caller can clear the old coordinates. */
    public boolean modifyEndAddress(String endAddress) {
        String value = endAddress == null ? "" : endAddress;
        if (TextUtils.equals(value, this.endAddress)) {
            return false;
        }
        this.endAddress = value;
        updateVisibleModified();
        return true;
    }

    public void modifyStartLatitude(Double startLatitude) {
        // Objects.equals on Double uses Double.equals, so null equals null and NaN equals NaN, but
        // 0.0 differs from -0.0.
        if (!Objects.equals(startLatitude, this.startLatitude)) {
            this.startLatitude = startLatitude;
            updateVisibleModified();
        }
    }

    public void modifyStartLongitude(Double startLongitude) {
        if (!Objects.equals(startLongitude, this.startLongitude)) {
            this.startLongitude = startLongitude;
            updateVisibleModified();
        }
    }

    public void modifyEndLatitude(Double endLatitude) {
        if (!Objects.equals(endLatitude, this.endLatitude)) {
            this.endLatitude = endLatitude;
            updateVisibleModified();
        }
    }

    public void modifyEndLongitude(Double endLongitude) {
        if (!Objects.equals(endLongitude, this.endLongitude)) {
            this.endLongitude = endLongitude;
            updateVisibleModified();
        }
    }

    public void modifyPolylineOverview(String polylineOverview) {
        // Unlike the address texts, null is stored as null here; TextUtils.equals treats two nulls
        // as equal, so that is no change.
        if (!TextUtils.equals(polylineOverview, this.polylineOverview)) {
            this.polylineOverview = polylineOverview;
            updateVisibleModified();
        }
    }

    /**
     * Null clears the distance and counts as a change when a value was set.
     */
    public void modifyDistance(Integer distance) {
        if (!Objects.equals(distance, this.distance)) {
            this.distance = distance;
            updateVisibleModified();
        }
    }

    public void modifyTravelTime(Integer travelTime) {
        if (!Objects.equals(travelTime, this.travelTime)) {
            this.travelTime = travelTime;
            updateVisibleModified();
        }
    }

    public void modifyFastestRoute(boolean fastestRoute) {
        if (fastestRoute != this.fastestRoute) {
            this.fastestRoute = fastestRoute;
            updateVisibleModified();
        }
    }

    public void modifyAvoidHighways(boolean avoidHighways) {
        if (avoidHighways != this.avoidHighways) {
            this.avoidHighways = avoidHighways;
            updateVisibleModified();
        }
    }

    public void modifyAvoidTolls(boolean avoidTolls) {
        if (avoidTolls != this.avoidTolls) {
            this.avoidTolls = avoidTolls;
            updateVisibleModified();
        }
    }

    public void modifyAvoidFerries(boolean avoidFerries) {
        if (avoidFerries != this.avoidFerries) {
            this.avoidFerries = avoidFerries;
            updateVisibleModified();
        }
    }

    /** Advances the visible modified time and marks the route for its next deep update. */
    protected void updateVisibleModified() {
        // Every call takes a fresh time, so with several changes in one edit the last call's time
        // is the one kept.
        visibleModified = new Date();
        markNeedsUpdate(true);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        // Uses myDao, not the session, so it throws on a route that was never inserted or loaded.
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public String getServerId() {
        // The server id is routeId, so setServerId and setRouteId write the same field.
        return routeId;
    }

    @Override
    public void setServerId(String serverId) {
        routeId = serverId;
    }

    /** The stops go with the route. */
    @Override
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        // Returns a copy, so the caller can delete the stops while iterating without touching the
        // cached list. Loading the stops here can throw on a detached route.
        return new ArrayList<>(getWayPoints());
    }
}
