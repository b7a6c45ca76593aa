/*
 * Records one ownership assignment of a Lead: the owner's user id, the user who made the change, a
 * visible creation time and the parent lead's id. The parent Lead is a lazily loaded to-one link
 * whose key is the leadOwnerRecordLeadId column; getLead, setLead and resetParentRelationship keep
 * the cached object and that key in step. Attached entities get a session and DAO through
 * __setDaoSession, and delete, update and refresh need that. Sync code reads the server id from
 * leadOwnerRecordId, and onDelete can queue the id for deletion on the server.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.model.transients.LoggedInUser;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDaoExtKt;
import org.greenrobot.greendao.DaoException;

public class LeadOwnerRecord extends MainSyncableEntity {

    private Long id;
    private String leadOwnerRecordId;
    private String clientUniqueId;
    private Date dateModified;
    private String userId;
    private String changedByUserId;
    private Date visibleCreated;
    private long leadOwnerRecordLeadId;

    /** Used for active entity operations. */
    private transient LeadOwnerRecordDao myDao;

    private Lead lead;
    private transient Long lead__resolvedKey;

    private transient DaoSession daoSession;

    public LeadOwnerRecord() {
        // Starts at the epoch so a new record has a non-null modification date before anything
        // sets one.
        dateModified = new Date(0);
    }

    /**
     * Changes the lead's owner and prepends this record to the lead's owner list, so index 0 holds
     * the newest record. Only when createClientUniqueId is true does it get a UUID, a fresh
     * modification date and an immediate insert through the lead's session; otherwise the record
     * is linked but not saved.
     */
    public LeadOwnerRecord(Lead lead, User owner, Date visibleCreated, boolean createClientUniqueId) {
        setUserId(owner.getUserId());
        setChangedByUserId(LoggedInUser.getInstance().getUserId());
        setVisibleCreated(visibleCreated);
        lead.setOwner(owner);
        setLead(lead);
        lead.getOwnerRecords().add(0, this);
        if (createClientUniqueId) {
            setClientUniqueId(UUIDUtils.randomUUIDString());
            updateDateModified();
            lead.getDaoSession().insert(this);
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which marks the entity as detached for delete, update,
        // refresh and getLead.
        myDao = daoSession != null ? daoSession.getLeadOwnerRecordDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getLeadOwnerRecordId() {
        return leadOwnerRecordId;
    }

    public void setLeadOwnerRecordId(String leadOwnerRecordId) {
        this.leadOwnerRecordId = leadOwnerRecordId;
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
    public Date getDateModified() {
        return dateModified;
    }

    @Override
    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    

    public String getChangedByUserId() {
        return changedByUserId;
    }

    public void setChangedByUserId(String changedByUserId) {
        this.changedByUserId = changedByUserId;
    }

    public Date getVisibleCreated() {
        return visibleCreated;
    }

    public void setVisibleCreated(Date visibleCreated) {
        this.visibleCreated = visibleCreated;
    }

    public long getLeadOwnerRecordLeadId() {
        return leadOwnerRecordLeadId;
    }

    public void setLeadOwnerRecordLeadId(long leadOwnerRecordLeadId) {
        this.leadOwnerRecordLeadId = leadOwnerRecordLeadId;
    }

    /** To-one relationship, resolved on first access. */
    public Lead getLead() {
        long __key = this.leadOwnerRecordLeadId;
        // Reloads only when nothing is resolved yet or the stored lead id changed, for example
        // after setLeadOwnerRecordLeadId(7) when lead 5 was cached, the next call loads lead 7.
        if (lead__resolvedKey == null || !lead__resolvedKey.equals(__key)) {
            __throwIfDetached();
            LeadDao targetDao = daoSession.getLeadDao();
            Lead leadNew = targetDao.load(__key);
            // The load runs outside the lock; only the paired update of lead and its resolved key
            // is synchronized so readers never see one without the other.
            synchronized (this) {
                lead = leadNew;
            	lead__resolvedKey = __key;
            }
        }
        return lead;
    }

    public void setLead(Lead lead) {
        if (lead == null) {
            throw new DaoException("To-one property 'leadOwnerRecordLeadId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.lead = lead;
            // Copies the lead's id into the foreign key and marks it resolved, so a following
            // getLead returns this object without a database load.
            leadOwnerRecordLeadId = lead.getId();
            lead__resolvedKey = leadOwnerRecordLeadId;
        }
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

    /**
     * Creates count placeholder records with epoch dates and empty user ids, then inserts them all
     * in one transaction; the lead id stays 0 until setLead or setLeadOwnerRecordLeadId is called.
     */
    public static List<LeadOwnerRecord> newLeadOwnerRecords(int count, DaoSession daoSession) {
        List<LeadOwnerRecord> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            LeadOwnerRecord record = new LeadOwnerRecord();
            record.setDateModified(new Date(0));
            record.setUserId("");
            record.setChangedByUserId("");
            record.setVisibleCreated(new Date(0));
            list.add(record);
        }
        daoSession.getLeadOwnerRecordDao().insertInTx(list);
        return list;
    }

    public static LeadOwnerRecord newLeadOwnerRecord(DaoSession daoSession) {
        // Builds a list of one through newLeadOwnerRecords and returns its only element.
        return newLeadOwnerRecords(1, daoSession).get(0);
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }


    @Override
    public String getServerId() {
        // The sync layer's server id is the leadOwnerRecordId column, so getServerId and
        // setServerId just read and write that field.
        return leadOwnerRecordId;
    }

    @Override
    public void setServerId(String serverId) {
        this.leadOwnerRecordId = serverId;
    }

    @Override
    public void onDelete(boolean syncToServer) {
        // Only a delete meant for the server records the id; local-only deletes leave the tracker
        // untouched.
        if (syncToServer) {
            LeadSyncService.getDeletedLeadOwnerRecordIdTracker().addIdFromObj(this);
        }
    }

    @Override
    public void resetParentRelationship() {
        // When no Lead object is held, this tries getCachedEntity instead of getLead, so it never
        // triggers a load; if that returns nothing, no parent's owner list is reset.
        if (lead == null) {
            long parentId = leadOwnerRecordLeadId;
            Lead loadedParent = AbstractDaoExtKt.getCachedEntity(daoSession.getLeadDao(), parentId);
            if (loadedParent != null) {
                synchronized (this) {
                    lead = loadedParent;
                    lead__resolvedKey = parentId;
                }
            }
        }
        if (lead != null) {
            lead.resetOwnerRecords();
        }
    }

}
