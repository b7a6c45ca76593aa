/*
 * Holds one latitude/longitude corner of an area, tied to that area by mapPointAreaId and placed
 * in its polygon by index. MapPointDao reads and writes the rows and calls __setDaoSession when it
 * attaches an entity. After that, delete, update and refresh go through the DAO; before it they
 * throw DaoException.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import org.greenrobot.greendao.DaoException;

/**
 * One corner of an area polygon; the points of an area are ordered by index.
 */
public class MapPoint extends RelatedEntity {

    private Long id;
    private double latitude;
    private double longitude;
    /** Position of the point in its polygon. */
    private Integer index;
    /**
     * Row id of the owning area; MapPointDao indexes this column and loads an area's points by it.
     */
    private Long mapPointAreaId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MapPointDao myDao;

    public MapPoint() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is derived from the session, so passing null detaches the point and makes its
        // active operations throw.
        myDao = daoSession != null ? daoSession.getMapPointDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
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

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Long getMapPointAreaId() {
        return mapPointAreaId;
    }

    public void setMapPointAreaId(Long mapPointAreaId) {
        this.mapPointAreaId = mapPointAreaId;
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

    /**
     * Takes the area's row id, which is null if the area has not been inserted, and the area's
     * session. myDao stays null, so delete, update and refresh throw until __setDaoSession is
     * called on this point.
     */
    public MapPoint(Area area, double latitude, double longitude, int index) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.index = index;
        this.mapPointAreaId = area.getId();
        this.daoSession = area.getDaoSession();
    }

}
