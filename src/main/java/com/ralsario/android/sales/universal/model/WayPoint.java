/*
 * Holds one stop of a route and resolves its two to-one relations lazily. wayPointRouteId and
 * wayPointLeadId are row ids, and getRoute and getWayPointLead load the Route and Lead through the
 * DaoSession the first time, or again once the id no longer matches the key they last resolved.
 * The setters store the object, copy its row id and mark that id as resolved, so a later get
 * returns the object without a database read. The session arrives only through __setDaoSession;
 * after that, getters that must load, and delete, update and refresh, work.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;

import org.greenrobot.greendao.DaoException;

/**
 * One stop of a route: a lead's position, held by the route's row id in wayPointRouteId and by the
 * lead's row id in wayPointLeadId (the lead's server id is kept in leadId for sync).
 */
public class WayPoint extends RelatedEntity {

    /** The most stops a route can hold: the directions service takes 23 between start and end. */
    public static final int MAX_ALLOWED = 23;

    private Long id;
    /** Not-null value. */
    private String address;
    private double latitude;
    private double longitude;
    private String leadId;
    private int position;
    private Long wayPointLeadId;
    /**
     * Primitive, so a stop always has a route id; setRoute refuses null.
     */
    private long wayPointRouteId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient WayPointDao myDao;

    private Route route;
    /**
     * The route id that route was last resolved for; null until the first load or setRoute.
     */
    private transient Long route__resolvedKey;

    private Lead wayPointLead;
    private transient Long wayPointLead__resolvedKey;

    public WayPoint() {
    }

    /**
     * A stop at the lead's address and position; not inserted here. A lead not yet synced has no
     * server id, which the route sync fills in later.
     */
    WayPoint(Route route, Lead lead, int position) {
        LeadAddress leadAddress = lead.getAddress();
        this.address = leadAddress.singleLineAddress();
        // A missing coordinate becomes 0, since the fields are primitive doubles.
        this.latitude = leadAddress.getLatitude() != null ? leadAddress.getLatitude() : 0d;
        this.longitude = leadAddress.getLongitude() != null ? leadAddress.getLongitude() : 0d;
        this.position = position;
        // Copied separately from the row id that setLead stores in wayPointLeadId.
        this.leadId = lead.getLeadId();
        // setRoute throws for a null route and takes the route's row id, so the route must be
        // stored before the stop is built.
        setRoute(route);
        setLead(lead);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao, after which lazy loads and active operations throw.
        myDao = daoSession != null ? daoSession.getWayPointDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getAddress() {
        return address;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLeadId() {
        return leadId;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Long getWayPointLeadId() {
        return wayPointLeadId;
    }

    public void setWayPointLeadId(Long wayPointLeadId) {
        this.wayPointLeadId = wayPointLeadId;
    }

    public long getWayPointRouteId() {
        return wayPointRouteId;
    }

    public void setWayPointRouteId(long wayPointRouteId) {
        this.wayPointRouteId = wayPointRouteId;
    }

    /** The name of the stop's lead, or null when the lead is not on the device. */
    public String getName() {
        Lead lead = getWayPointLead();
        return lead != null ? lead.getNameBusinessFirst() : null;
    }

    /** To-one relationship, resolved on first access. */
    public Route getRoute() {
        long __key = this.wayPointRouteId;
        // Reloads when nothing is resolved yet or wayPointRouteId was changed since the last load;
        // for example, after setWayPointRouteId(7) a cached route for id 5 is replaced by load(7).
        if (route__resolvedKey == null || !route__resolvedKey.equals(__key)) {
            __throwIfDetached();
            RouteDao targetDao = daoSession.getRouteDao();
            // The load runs outside the lock and only the pair of assignments is synchronized, so
            // two threads may both load, and the last assignment wins.
            Route routeNew = targetDao.load(__key);
            synchronized (this) {
                route = routeNew;
                route__resolvedKey = __key;
            }
        }
        return route;
    }

    public void setRoute(Route route) {
        if (route == null) {
            throw new DaoException(
                    "To-one property 'wayPointRouteId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.route = route;
            // Takes the route's row id, so the route should already be inserted; marking it
            // resolved lets getRoute return this object without a load.
            wayPointRouteId = route.getId();
            route__resolvedKey = wayPointRouteId;
        }
    }

    /** To-one relationship, resolved on first access; null when the lead is not on the device. */
    public Lead getWayPointLead() {
        Long __key = this.wayPointLeadId;
        // With a null key nothing is loaded. Because a null resolved key also means unresolved,
        // this branch and its detach check run on every call for a stop without a lead.
        if (wayPointLead__resolvedKey == null || !wayPointLead__resolvedKey.equals(__key)) {
            __throwIfDetached();
            LeadDao targetDao = daoSession.getLeadDao();
            Lead wayPointLeadNew = __key == null ? null : targetDao.load(__key);
            synchronized (this) {
                wayPointLead = wayPointLeadNew;
                wayPointLead__resolvedKey = __key;
            }
        }
        return wayPointLead;
    }

    public void setWayPointLead(Lead wayPointLead) {
        synchronized (this) {
            this.wayPointLead = wayPointLead;
            // A null lead clears the row id, and a lead not yet inserted gives null too, so the
            // stop then has no stored lead.
            wayPointLeadId = wayPointLead == null ? null : wayPointLead.getId();
            wayPointLead__resolvedKey = wayPointLeadId;
        }
    }

    /** The same relation as {@link #getWayPointLead()}. */
    public Lead getLead() {
        return getWayPointLead();
    }

    /** The same relation as {@link #setWayPointLead(Lead)}. */
    public void setLead(Lead lead) {
        setWayPointLead(lead);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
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
}
