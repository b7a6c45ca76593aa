/*
 * Stores one user's assignment to a sales area over a time span, as a greenDAO entity with a start
 * date and an optional end date. An open record (no end date) points at its area through the
 * current-area relation, and a closed one through the past-area relation. The getters load the
 * linked Area lazily from the DaoSession and cache it against the foreign key. The "Safe" setters
 * and the move methods also keep the Area's own current and past history lists in step. The
 * factories insert new rows at once, and toJson and updateFromValidated convert to and from the
 * server's second-based timestamps.
 */
package com.ralsario.android.sales.universal.model;

import android.text.TextUtils;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.sales.universal.model.organization.OrgUserUtils;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.saleshub.map.areamanagement.AreaUtility;
import com.ralsario.android.sales.universal.sync.area.AreaSyncService;
import com.ralsario.android.util.JsonHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaUserHistory extends MainSyncableEntity {

    /**
     * Field names written by toJson; the server payload uses these exact keys.
     */
    private static final String KEY_USER_HISTORY_ID = "UserHistoryID";
    private static final String KEY_SALES_AREA_ID = "SalesAreaID";
    private static final String KEY_USER_ID = "UserID";
    private static final String KEY_START = "Start";
    private static final String KEY_END = "End";

    /**
     * Server-side id; getServerId and setServerId read and write this same field.
     */
    private String areaHistoryId;
    private java.util.Date startDate;
    private java.util.Date endDate;
    private java.util.Date dateModified;
    /**
     * Area id string sent as SalesAreaID, kept alongside the Long foreign keys below and used by
     * updateFromValidated to look the Area up.
     */
    private String assignedAreaId;

    //client-side generated id when requesting to create locally
    private String clientUniqueId;
    private String userId;

    private Long id;
    /**
     * Foreign keys into the Area table; getAssignedArea requires that exactly one of the two
     * resolves to an Area.
     */
    private Long areaUserHistoryCurrentAreaId;
    private Long areaUserHistoryPastAreaId;
    /**
     * Holds the foreign key the cached currentArea was loaded for; null means nothing has been
     * resolved yet.
     */
    private transient Long currentArea__resolvedKey;

    private transient Long pastArea__resolvedKey;

    private Area currentArea;
    private Area pastArea;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AreaUserHistoryDao myDao;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, which leaves the entity detached so the
        // relation getters, delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getAreaUserHistoryDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getAreaHistoryId() {
        return areaHistoryId;
    }

    public void setAreaHistoryId(String areaHistoryId) {
        this.areaHistoryId = areaHistoryId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public java.util.Date getStartDate() {
        return startDate;
    }

    public void setStartDate(java.util.Date startDate) {
        this.startDate = startDate;
    }

    public java.util.Date getEndDate() {
        return endDate;
    }

    public void setEndDate(java.util.Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public java.util.Date getDateModified() {
        return dateModified;
    }

    @Override
    public void setDateModified(java.util.Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getAssignedAreaId() {
        return assignedAreaId;
    }

    public void setAssignedAreaId(String assignedAreaId) {
        this.assignedAreaId = assignedAreaId;
    }

    public Long getAreaUserHistoryCurrentAreaId() {
        return areaUserHistoryCurrentAreaId;
    }

    public void setAreaUserHistoryCurrentAreaId(Long areaUserHistoryCurrentAreaId) {
        this.areaUserHistoryCurrentAreaId = areaUserHistoryCurrentAreaId;
    }

    public Long getAreaUserHistoryPastAreaId() {
        return areaUserHistoryPastAreaId;
    }

    public void setAreaUserHistoryPastAreaId(Long areaUserHistoryPastAreaId) {
        this.areaUserHistoryPastAreaId = areaUserHistoryPastAreaId;
    }

    @Override
    public String getClientUniqueId() {
        return clientUniqueId;
    }

    @Override
    public void setClientUniqueId(String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    /** To-one relationship, resolved on first access. */
    public Area getCurrentArea() {
        Long __key = this.areaUserHistoryCurrentAreaId;
        // A reload happens when nothing is cached or the key has changed, e.g. the cache holds key
        // 5 and the foreign key is now 7; a null key is never marked as resolved, so every call
        // with a null key reaches __throwIfDetached and the DAO.
        if (currentArea__resolvedKey == null || !currentArea__resolvedKey.equals(__key)) {
            __throwIfDetached();
            AreaDao targetDao = daoSession.getAreaDao();
            Area currentAreaNew = targetDao.load(__key);
            // Only the field assignment is locked; the database load above runs outside the lock.
            synchronized (this) {
                currentArea = currentAreaNew;
            	    currentArea__resolvedKey = __key;
            }
        }
        return currentArea;
    }

    public void setCurrentArea(Area currentArea) {
        synchronized (this) {
            this.currentArea = currentArea;
            // Updates the foreign key and marks it resolved, so the next getCurrentArea returns
            // this object without a reload; an Area with a null id leaves the key null.
            areaUserHistoryCurrentAreaId = currentArea == null ? null : currentArea.getId();
            currentArea__resolvedKey = areaUserHistoryCurrentAreaId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Area getPastArea() {
        Long __key = this.areaUserHistoryPastAreaId;
        if (pastArea__resolvedKey == null || !pastArea__resolvedKey.equals(__key)) {
            __throwIfDetached();
            AreaDao targetDao = daoSession.getAreaDao();
            Area pastAreaNew = targetDao.load(__key);
            synchronized (this) {
                pastArea = pastAreaNew;
            	    pastArea__resolvedKey = __key;
            }
        }
        return pastArea;
    }

    public void setPastArea(Area pastArea) {
        synchronized (this) {
            this.pastArea = pastArea;
            areaUserHistoryPastAreaId = pastArea == null ? null : pastArea.getId();
            pastArea__resolvedKey = areaUserHistoryPastAreaId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    // KEEP METHODS - put your custom methods here

    public boolean isPastHistory() {
        // Decided from the end date alone; which area relation is set is not consulted.
        return getEndDate() != null;
    }

    public void setPastAreaSafe(Area pastArea) {
        synchronized (this) {
            // Skips work only when the same non-null area is passed again; null always runs so the
            // old area's list is cleared. It compares against the cached field rather than
            // getPastArea(), so an area never loaded on this object is not removed from.
            if (this.pastArea != pastArea || pastArea == null) {
                if (this.pastArea != null) {
                    this.pastArea.getPastUserHistories().remove(this);
                }
                setPastArea(pastArea);
                if (this.pastArea != null) {
                    this.pastArea.getPastUserHistories().add(this);
                }
            }
        }
    }

    public void setCurrentAreaSafe(Area currentArea) {
        synchronized (this) {
            // Same rule as setPastAreaSafe, applied to the current relation and the area's
            // current-history list.
            if (this.currentArea != currentArea || currentArea == null) {
                if (this.currentArea != null) {
                    this.currentArea.getCurrentUserHistories().remove(this);
                }

                setCurrentArea(currentArea);

                if (this.currentArea != null) {
                    this.currentArea.getCurrentUserHistories().add(this);
                }
            }
        }
    }

    public User getUser() {
        // Looks the user up by the stored userId string on each call; nothing is cached here.
        final User user = OrgUserUtils.INSTANCE.getUserByUserId(userId);
        return user;
    }

    public static AreaUserHistory newAreaUserHistory(String userId, String areaId, Area area, Date startDate, Date endDate, boolean needsServerId) {
        // The row is inserted inside newAreaUserHistories before the fields below are filled in.
        AreaUserHistory areaUserHistory = newAreaUserHistories(1, needsServerId).get(0);
        areaUserHistory.setUserId(userId);
        areaUserHistory.setStartDate(startDate);
        areaUserHistory.setEndDate(endDate);
        areaUserHistory.setDateModified(new Date());
        // The end date chooses the relation: a null end date makes this a current record,
        // otherwise a past one.
        if (endDate == null) {
            areaUserHistory.setCurrentArea(area);
        } else {
            areaUserHistory.setPastArea(area);
        }
        areaUserHistory.setAssignedAreaId(areaId);
        return areaUserHistory;
    }

    public static AreaUserHistory newAreaUserHistory(boolean needsServerId) {
        return newAreaUserHistories(1, needsServerId).iterator().next();
    }

    public static List<AreaUserHistory> newAreaUserHistories(int howMany, boolean needsServerId) {
        // A negative count makes the ArrayList constructor throw IllegalArgumentException; zero
        // returns an empty list without touching the database.
        List<AreaUserHistory> entities = new ArrayList<>(howMany);
        if (howMany > 0) {
            // One Date instance is shared as the start date of every entity in the batch.
            Date date = new Date();
            for (int i = 0; i < howMany; i++) {
                AreaUserHistory entity = new AreaUserHistory();
                entity.setStartDate(date);

                if (needsServerId) {
                    // Temporary client id taken from AreaSyncService for records the server has
                    // not yet assigned an id to.
                    entity.setClientUniqueId(AreaSyncService.getNextTempIdForNewAreaUserHistory());
                }
                entities.add(entity);
            }
            // All entities are inserted in one transaction, so the batch is written together.
            Application.getDaoSession().getAreaUserHistoryDao().insertInTx(entities);
        }
        return entities;
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }

    public JSONObject toJson() {
        // Area objects are not serialized; the area goes out only through assignedAreaId, and
        // dates go out as second timestamps.
        JSONObject o = new JSONObject();

        try {
            JsonHelper.jsonPutWithNull(o, KEY_USER_HISTORY_ID, getAreaHistoryId());
            JsonHelper.jsonPutWithNull(o, KEY_SALES_AREA_ID, getAssignedAreaId());
            JsonHelper.jsonPutWithNull(o, KEY_USER_ID, getUserId());
            JsonHelper.jsonPutSecTimestampWithNull(o, KEY_START, getStartDate());
            JsonHelper.jsonPutSecTimestampWithNull(o, KEY_END, getEndDate());
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked so callers need no handler.
            throw new RuntimeException("We should not be failing to create JSON here: " + e.getMessage(), e);
        }

        return o;
    }

    public void updateFromValidated(String userId, long startTimestampSec, Long endTimestampSecIfPresent, String areaId, Date dateModified) {
        setUserId(userId);
        // Seconds become milliseconds, e.g. 90 becomes 90000; multiplying on the long avoids int
        // overflow.
        setStartDate(new Date(startTimestampSec * 1000));
        if (endTimestampSecIfPresent == null) {
            setEndDate(null);
        } else {
            setEndDate(new Date(endTimestampSecIfPresent * 1000));
        }
        setAssignedAreaId(areaId);
        // Reads the end date just set above, so a server record with no end moves to current and
        // clears past, and one with an end does the reverse, with the Area lists updated by the
        // Safe setters.
        if (endDate == null) {
            setCurrentAreaSafe(AreaUtility.getAreaById(areaId));
            setPastAreaSafe(null);
        } else {
            setCurrentAreaSafe(null);
            setPastAreaSafe(AreaUtility.getAreaById(areaId));
        }
        setDateModified(dateModified);
        markNeedsUpdate(false);
    }

    public ArrayList<AreaUserHistory> asList() {
        ArrayList<AreaUserHistory> areaUserHistories = new ArrayList<>();
        areaUserHistories.add(this);
        return areaUserHistories;
    }

    /**
     * Enforces that exactly one of the two relations is set and throws IllegalStateException
     * otherwise, with ids in the message.
     */
    public Area getAssignedArea() {
        Area currentArea = getCurrentArea();
        Area pastArea = getPastArea();
        if (currentArea != null && pastArea != null) {
            throw new IllegalStateException(
                    "Can't have both current and past area relationship: user=" + getUniqueUserId() + " history=" + getServerIdOrClientUniqueId() +
                            " current=" + currentArea.getServerIdOrClientUniqueId() + " past=" + pastArea.getServerIdOrClientUniqueId() + " assignedAreaId=" + this.assignedAreaId
            );
        } else if (currentArea == null && pastArea == null) {
            throw new IllegalStateException(
                    "Needs either current or past area relationship: user=" + getUniqueUserId() + " history=" + getServerIdOrClientUniqueId()
            );
        }
        // Calls the getters again; both are cached by now, so no second load happens.
        return getCurrentArea() != null ? getCurrentArea() : getPastArea();
    }

    /**
     * Used only to build the exception messages in getAssignedArea.
     */
    private String getUniqueUserId() {
        String uniqueUserId;
        try {
            uniqueUserId = Application.getGlobalCache().getUniqueUserId();
        } catch (Exception e) {
            // A failure becomes a readable token, e.g. message "Cache not ready" gives
            // "id-error:cache-not-ready".
            uniqueUserId = "id-error:" + e.getMessage().replace(' ', '-').toLowerCase();
        }
        return uniqueUserId;
    }

    public boolean hasArea() {
        return getCurrentArea() != null || getPastArea() != null;
    }

    public void moveToPast(Date endDate) {
        // Resolving the area first makes the method throw before any field changes when the
        // relations are not in a valid state.
        Area area = getAssignedArea();
        // Uses the plain setters, so the Area's lists are moved by hand below.
        setPastArea(area);
        setCurrentArea(null);
        setEndDate(endDate);
        area.getCurrentUserHistories().remove(this);
        area.getPastUserHistories().add(this);
        markNeedsUpdate();
    }

    public void moveToCurrent() {
        // Mirror of moveToPast: clears the end date and moves the record back into the area's
        // current list.
        Area area = getAssignedArea();
        setCurrentArea(area);
        setPastArea(null);
        setEndDate(null);
        area.getPastUserHistories().remove(this);
        area.getCurrentUserHistories().add(this);
        markNeedsUpdate();
    }

    //removes this history from the current and past history lists of its assigned area, leaving the area itself untouched
    public void removeHistoryReferenceFromParentArea() {
        // The hasArea guard avoids the "needs either" exception; a record with both relations set
        // still throws from getAssignedArea.
        if (hasArea()) {
            final Area area = getAssignedArea();
            area.getCurrentUserHistories().remove(this);
            area.getPastUserHistories().remove(this);
        }
    }

    @Override
    public String getServerId() {
        return areaHistoryId;
    }

    @Override
    public void setServerId(String serverId) {
        // TextUtils.equals treats two nulls as equal, so the record is flagged only when the id
        // really changes.
        if (!TextUtils.equals(areaHistoryId, serverId)) {
            areaHistoryId = serverId;
            markNeedsUpdate(false);
        }
    }

    // KEEP METHODS END

}
