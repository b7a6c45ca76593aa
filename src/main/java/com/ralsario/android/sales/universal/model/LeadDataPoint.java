/*
 * Holds one labelled value of a lead as a greenDAO entity. The JSON constructor takes the label
 * and sort position from the lead's key entry and links the point to the lead's row.
 * LeadDataPointDao stores the point and attaches the session that the delete, update and refresh
 * calls need, and compareTo orders points by sortOrder.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import org.greenrobot.greendao.DaoException;
import org.json.JSONObject;

/**
 * A named value shown for a lead; the name and order come from the data point key the server sends.
 */
public class LeadDataPoint extends RelatedEntity implements Comparable<LeadDataPoint> {

    /**
     * Row id; null until the DAO inserts the point and writes the new row id back.
     */
    private Long id;
    private String name;
    private String value;
    private Integer sortOrder;
    /**
     * Foreign key to the owning lead's row; a primitive, so it is never null, matching the NOT
     * NULL column.
     */
    private long leadDataPointLeadId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LeadDataPointDao myDao;

    public LeadDataPoint() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the active entity calls below then throw.
        myDao = daoSession != null ? daoSession.getLeadDataPointDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getLeadDataPointLeadId() {
        return leadDataPointLeadId;
    }

    public void setLeadDataPointLeadId(long leadDataPointLeadId) {
        this.leadDataPointLeadId = leadDataPointLeadId;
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

    /** info is this point's entry in the data point key: its display name and sort order. */
    public LeadDataPoint(Lead lead, JSONObject info, String value) {
        // Missing keys fall back to defaults: an entry without "name" gives "", and one without a
        // numeric "sortOrder" gives 0.
        this.name = info.optString("name", "");
        this.sortOrder = info.optInt("sortOrder", 0);
        this.value = value;
        // The link uses the lead's current id, so the lead must already be stored for this to
        // point at its row.
        this.leadDataPointLeadId = lead.getId();
        // Only the session is copied here; myDao stays null until a DAO attaches the entity, so
        // delete, update and refresh throw before that.
        this.daoSession = lead.getDaoSession();
    }

    @Override
    public int compareTo(LeadDataPoint other) {
        // A null order counts as 0, so a point with null sorts after one with -1 and before one
        // with 2; Integer.compare avoids the overflow a subtraction could give.
        return Integer.compare(sortOrder == null ? 0 : sortOrder, other.sortOrder == null ? 0 : other.sortOrder);
    }

}
