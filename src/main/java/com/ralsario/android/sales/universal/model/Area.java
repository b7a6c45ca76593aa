/*
 * Persists a sales area as a greenDAO entity: an ordered polygon of map points plus the histories
 * of which users are currently or formerly assigned to it. Factory methods insert new rows through
 * the application-wide session. The DAO then attaches each entity, so its lazy relation getters
 * and delete, update and refresh can reach the database. setUsers and updateMapPoints write
 * relation changes through the related DAOs and clear the cached lists, so the next read queries
 * again. getColor, getStrokeColor and getFillColor derive the map colour from the logged-in user's
 * assignment or, failing that, from the first assigned user by name.
 */
package com.ralsario.android.sales.universal.model;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.sales.universal.model.transients.LoggedInUser;
import com.ralsario.android.sales.universal.sync.area.AreaSyncService;
import com.ralsario.android.util.ColorUtils;
import com.ralsario.android.util.iconrendering.IconRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.greendao.DaoException;

public class Area extends MainSyncableEntity {

    private Long id;

    /**
     * getServerId and setServerId read and write this same field, so sync code working with the
     * server id goes through it.
     */
    private String areaId;// Server id

    private Date dateCreated;

    private Date dateModified;

    private String orgUnitId;

    private Date visibleCreated;

    private Date visibleModified;

    /**
     * Filled by newAreas only when setUuid is true, from AreaSyncService.getTempAreaId(); the
     * table declares this column UNIQUE.
     */
    private String clientUniqueId;// localId

    /**
     * These three lists are lazily loaded caches of the to-many relations; null means not yet
     * loaded or reset, and the getters below fill them on demand.
     */
    private List<MapPoint> mapPoints;

    private List<AreaUserHistory> currentUserHistories;

    private List<AreaUserHistory> pastUserHistories;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AreaDao myDao;

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also nulls myDao, which makes delete, update and refresh throw through
        // __throwIfDetached.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAreaDao() : null;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getAreaId() {
        return this.areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public Date getDateCreated() {
        return this.dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Override
    public Date getDateModified() {
        return this.dateModified;
    }

    @Override
    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getOrgUnitId() {
        return this.orgUnitId;
    }

    public void setOrgUnitId(String orgUnitId) {
        this.orgUnitId = orgUnitId;
    }

    public Date getVisibleCreated() {
        return this.visibleCreated;
    }

    public void setVisibleCreated(Date visibleCreated) {
        this.visibleCreated = visibleCreated;
    }

    public Date getVisibleModified() {
        return this.visibleModified;
    }

    public void setVisibleModified(Date visibleModified) {
        this.visibleModified = visibleModified;
    }

    @Override
    public String getClientUniqueId() {
        return this.clientUniqueId;
    }

    @Override
    public void setClientUniqueId(String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MapPoint> getMapPoints() {
        if (mapPoints == null) {
            // The relation is queried by this row's id, so the entity must be attached (inserted
            // or loaded) before the first access.
            __throwIfDetached();
            MapPointDao targetDao = daoSession.getMapPointDao();
            List<MapPoint> mapPointsNew = targetDao._queryArea_MapPoints(id);
            // The query runs outside the lock; the second null check keeps whichever list was
            // stored first, so concurrent callers end up sharing one list instance.
            synchronized (this) {
                if (mapPoints == null) {
                    mapPoints = mapPointsNew;
                }
            }
        }
        return mapPoints;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMapPoints() {
        mapPoints = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to
     * to-many relations are not persisted, make changes to the target entity.
     */
    public List<AreaUserHistory> getCurrentUserHistories() {
        if (currentUserHistories == null) {
            __throwIfDetached();
            AreaUserHistoryDao targetDao = daoSession.getAreaUserHistoryDao();
            List<AreaUserHistory> currentUserHistoriesNew = targetDao
                    ._queryArea_CurrentUserHistories(id);
            synchronized (this) {
                if (currentUserHistories == null) {
                    currentUserHistories = currentUserHistoriesNew;
                }
            }
        }
        return currentUserHistories;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh
     * result.
     */
    public synchronized void resetCurrentUserHistories() {
        currentUserHistories = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to
     * to-many relations are not persisted, make changes to the target entity.
     */
    public List<AreaUserHistory> getPastUserHistories() {
        if (pastUserHistories == null) {
            __throwIfDetached();
            AreaUserHistoryDao targetDao = daoSession.getAreaUserHistoryDao();
            List<AreaUserHistory> pastUserHistoriesNew = targetDao
                    ._queryArea_PastUserHistories(id);
            synchronized (this) {
                if (pastUserHistories == null) {
                    pastUserHistories = pastUserHistoriesNew;
                }
            }
        }
        return pastUserHistories;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh
     * result.
     */
    public synchronized void resetPastUserHistories() {
        pastUserHistories = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached
     * to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached
     * to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached
     * to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Inserts one row and returns it; this relies on newAreas returning a non-empty set for a
     * count of 1.
     */
    public static Area newArea(boolean setUuid) {
        return newAreas(1, setUuid).iterator().next();
    }

    public static Set<Area> newAreas(int count,
            boolean setUuid) {
        return newAreas(count, setUuid, new Date());
    }

    public static Set<Area> newAreas(
            int count, boolean setUuid, Date currentDate) {
        Set<Area> areas = new HashSet<>(count);
        // A count of zero or less skips the loop and the insert, returning an empty set with no
        // database access.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Area a = new Area();
                // All four timestamps share one Date instance, so created and modified times are
                // equal on a fresh area.
                a.setDateCreated(currentDate);
                a.setDateModified(currentDate);
                a.setVisibleCreated(currentDate);
                a.setVisibleModified(currentDate);
                if (setUuid) {
                    a.setClientUniqueId(AreaSyncService.getTempAreaId());
                }
                areas.add(a);
            }
            // The whole batch is inserted in one transaction; greenDAO writes the generated row id
            // back into each Area and attaches it, which the relation getters need.
            Application.getDaoSession().getAreaDao().insertInTx(areas);
        }
        return areas;
    }

    public static Area newArea(boolean setUuid,
            Date currentDate) {
        return newAreas(1, setUuid, currentDate).iterator().next();
    }

    /**
     * Builds an area with a polygon: each LatLng becomes a MapPoint whose index is its list
     * position, so three points get indexes 0, 1 and 2, the order getLatLngPoints later sorts by.
     */
    public static Area newArea(String orgUnitId, List<LatLng> points, boolean setUuid) {
        // The area row is inserted first so the map points can reference its id.
        Area area = newArea(setUuid);
        area.setOrgUnitId(orgUnitId);
        List<MapPoint> mapPoints = new ArrayList<>(points.size());
        for (int index = 0; index < points.size(); index++) {
            LatLng point = points.get(index);
            mapPoints.add(new MapPoint(area, point.latitude, point.longitude, index));
        }
        Application.getDaoSession().getMapPointDao().insertInTx(mapPoints);
        // Seeds the cache with the just-inserted list, so getMapPoints does not query again.
        area.updateCachedMapPoints(mapPoints);
        // The area was inserted before orgUnitId was set, so this update is what stores that
        // column.
        Application.getDaoSession().getAreaDao().updateInTx(area);
        return area;
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Returns 0 when no one is currently assigned; otherwise the logged-in user's colour if they
     * hold a current history, else the colour IconRenderer gives the first user by name.
     */
    public int getColor() {
        // Copies the cached relation so the loop and the TreeSet work on a snapshot.
        List<AreaUserHistory> history = new ArrayList<>(getCurrentUserHistories());
        if (history.isEmpty()) {
            return 0;
        }
        String currentUserId = LoggedInUser.getInstance().getUserId();
        boolean foundUser = false;
        int userColor = 0;
        for (AreaUserHistory item : history) {
            if (TextUtils.equals(currentUserId, item.getUserId())) {
                foundUser = true;
                userColor = LoggedInUser.getInstance().getColorAsInteger();
                userColor = ColorUtils.integerAsColor(userColor);
                break;
            }
        }
        if (foundUser) {
            return userColor;
        }
        // Users without a name sort last; the first user by name decides the color
        Set<AreaUserHistory> sortedSet = new TreeSet<>((lhs,
                rhs) -> {
            User lhsUser = lhs.getUser();
            User rhsUser = rhs.getUser();
            if (lhsUser == null) {
                if (rhsUser == null) {
                    return 0;
                }
                return 1;
            }
            if (rhsUser == null) {
                return -1;
            }


            String rhsFullName = rhsUser.getFullName();
            // Null names are treated as empty strings, so a user without a full name sorts before
            // anyone with a name.
            rhsFullName = rhsFullName == null ? "" : rhsFullName;
            String lhsFullName = lhsUser.getFullName();
            lhsFullName = lhsFullName == null ? "" : lhsFullName;
            return lhsFullName.
                    compareToIgnoreCase(rhsFullName);
        });
        // A TreeSet keeps one entry per group that compares equal, so among histories whose users
        // share a name ignoring case, the first added stays; if every history lacks a user, null
        // is passed to IconRenderer.getColor.
        sortedSet.addAll(history);
        return IconRenderer.getColor(sortedSet.iterator().next().getUser(), null);
    }

    /**
     * @return -- {@link ColorInt} --
     */
    public int getStrokeColor() {
        // Forces full opacity; when getColor returns 0 because nobody is assigned, the stroke
        // becomes 0xFF000000, opaque black.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(getColor(), 255);
    }

    /**
     * @return -- {@link ColorInt} --
     */
    public int getFillColor() {
        // Alpha 127 of 255 makes the fill about half transparent; a 0 from getColor becomes
        // 0x7F000000.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(getColor(), 127);
    }

    /**
     * Plain latitude and longitude pair taken by updateMapPoints, independent of the Maps LatLng
     * type.
     */
    public static class Point {
        public final double latitude;
        public final double longitude;

        public Point(double lat, double lng) {
            this.latitude = lat;
            this.longitude = lng;
        }
    }

    /**
     * Adds a current history for each added user not already assigned and moves the first current
     * history of each removed user to the past. It then persists both groups, clears both relation
     * caches and posts change events. Either collection may be null to skip that side.
     */
    public void setUsers(Collection<String> addedUserIds,
            Collection<String> removedUserIds) {
        List<AreaUserHistory> removedHistories = new ArrayList<>(),
                retainedHistories = new ArrayList<>();
        Date currentDate = new Date();
        // This is the live cached list: new histories are appended to it, so a user both added and
        // removed in one call is found by the removal loop.
        List<AreaUserHistory> currentHistories = getCurrentUserHistories();
        if (addedUserIds != null) {
            Set<String> currentUserIds = getUserIdsForHistories(currentHistories);
            // Passed to each new history as the identifier of this area.
            String entityId = getServerIdOrClientUniqueId();
            for (String userId : addedUserIds) {
                if (!currentUserIds.contains(userId)) {
                    AreaUserHistory areaUserHistory = AreaUserHistory
                            .newAreaUserHistory(userId, entityId, this, currentDate, null, true);
                    // A null from the factory is skipped, so that user is neither cached nor
                    // written here.
                    if (areaUserHistory != null) {
                        retainedHistories.add(areaUserHistory);
                        currentHistories.add(areaUserHistory);
                    }
                }
            }
        }
        if (removedUserIds != null) {
            // Only clears the field; the local currentHistories still holds the old list,
            // including histories appended above.
            resetCurrentUserHistories();
            for (String userId : removedUserIds) {
                // Move the first history of this user to the past
                AreaUserHistory found = null;
                for (AreaUserHistory item : currentHistories) {
                    if (!item.getUserId().equals(userId)) {
                        continue;
                    }
                    found = item;
                    break;
                }
                if (found != null) {
                    found.moveToPast(currentDate);
                    removedHistories.add(found);
                }
            }
        }

        AreaUserHistoryDao areaUserHistoryDao = daoSession.getAreaUserHistoryDao();
        if (!retainedHistories.isEmpty()) {
            // The histories created above are written again in a single transaction.
            areaUserHistoryDao.updateInTx(retainedHistories);
        }
        if (!removedHistories.isEmpty()) {
            updateAllDeepSync(removedHistories);
        }
        // reset the current and past histories. That way they will be fetched the next time they are read.
        resetCurrentUserHistories();
        resetPastUserHistories();
        // Listeners get the added and moved histories first, then an areas-changed event with an
        // empty first set and this area in the second.
        EventBus.getInstance().post(new SyncEvents.AreaUserHistoriesChangedEvent(retainedHistories, removedHistories, null));
        EventBus.getInstance().post(new SyncEvents.AreasChangedEvent(new HashSet<>(), asSet()));
    }

    private Set<Area> asSet() {
        Set<Area> areas = new HashSet<>();
        areas.add(this);
        return areas;
    }

    /**
     * Replaces the stored map points of this area with the given points.
     */
    public void updateMapPoints(List<Point> points) {
        // Deletes every stored point before inserting, so afterwards the area has exactly the
        // given points indexed from 0; a null list leaves it with no points and the cache reset,
        // so the next read queries an empty relation.
        MapPointDao mapPointDao = daoSession.getMapPointDao();
        List<MapPoint> existingMapPoints = getMapPoints();
        if (!existingMapPoints.isEmpty()) {
            mapPointDao.deleteInTx(existingMapPoints);
        }
        resetMapPoints();
        if (points != null) {
            List<MapPoint> mapPoints = new ArrayList<>(points.size());
            for (int index = 0; index < points.size(); index++) {
                Point point = points.get(index);
                mapPoints.add(new MapPoint(this, point.latitude, point.longitude, index));
            }
            mapPointDao.insertInTx(mapPoints);
            updateCachedMapPoints(mapPoints);
        }
    }

    public List<LatLng> getLatLngPoints() {
        List<MapPoint> mapPoints = getMapPoints();
        List<LatLng> points = new ArrayList<>(mapPoints.size());
        // Sorts the shared cached list in place under its own lock, so two callers of this method
        // never sort and read it at once; other holders of that list also see the new order.
        synchronized (mapPoints) {
            // Sort by index so the polygon points are in order
            Collections.sort(mapPoints, new MapPointComparator());
            for (MapPoint mapPoint : mapPoints) {
                points.add(new LatLng(mapPoint.getLatitude(), mapPoint.getLongitude()));
            }
        }
        return points;
    }

    public class MapPointComparator
            implements Comparator<MapPoint> {
        @Override
        public int compare(MapPoint o1,
                MapPoint o2) {
            // Orders points by their stored position index, ascending.
            return o1.getIndex().compareTo(o2.getIndex());
        }
    }

    /**
     * Replaces the cache without touching the database; both callers here pass lists they have
     * just inserted.
     */
    public void updateCachedMapPoints(List<MapPoint> mapPoints) {
        this.mapPoints = mapPoints;
    }

    /**
     * True when the logged-in user's id matches any current history; TextUtils.equals also treats
     * two nulls as equal.
     */
    public boolean isActiveArea() {
        List<AreaUserHistory> list = getCurrentUserHistories();
        String userOnDevice = LoggedInUser.getInstance().getUserId();
        for (AreaUserHistory item : list) {
            if (TextUtils.equals(item.getUserId(), userOnDevice)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        // Union of both history relations and the map points; each getter loads its relation if
        // not cached, so the entity must be attached.
        Set<RelatedEntity> res = new HashSet<>();
        res.addAll(getPastUserHistories());
        res.addAll(getCurrentUserHistories());
        res.addAll(getMapPoints());
        return res;
    }

    /**
     * A null list yields an empty set, so in setUsers every added user id passes the contains
     * check.
     */
    private Set<String> getUserIdsForHistories(List<AreaUserHistory> currentHistories) {
        if (currentHistories != null) {
            Set<String> users = new HashSet<>(currentHistories.size());
            for (AreaUserHistory item : currentHistories) {
                users.add(item.getUserId());
            }
            return users;
        }
        return new HashSet<>();
    }

    @Override
    public String getServerId() {
        // The server id is kept in areaId.
        return areaId;
    }

    @Override
    public void setServerId(String serverId) {
        this.areaId = serverId;
    }


}
