/*
 * Represents one change of a lead's status as a greenDAO entity: which status was set, who set it,
 * the created time shown to users, and which lead it belongs to. The four-argument constructor
 * applies the status to the lead and links the record in both directions. For new records it also
 * assigns a client id, stamps the modified date and inserts the record through the lead's session.
 * The lead is kept both as a numeric foreign key and as a lazily loaded object, and
 * lead__resolvedKey keeps the two in step. Status objects and changer names are looked up from the
 * global cache and org users, not stored.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.sales.universal.model.organization.OrgUserUtils;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.model.transients.LoggedInUser;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.UUIDUtils;

import java.util.Date;

import org.greenrobot.greendao.AbstractDaoExtKt;
import org.greenrobot.greendao.DaoException;

public class LeadStatusRecord extends MainSyncableEntity {

	private Long id;
	private String leadStatusRecordId;

	private String clientUniqueId;
	private java.util.Date dateModified;
	private java.util.Date visibleCreated;
	/** Not-null value. */
	private String leadStatusId;
	/** Not-null value. */
	private String changedByUserId;
	private long leadStatusRecordLeadId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient LeadStatusRecordDao myDao;

	/**
	 * Foreign key value the cached lead was loaded for. It is null until the lead is first
	 * resolved, and a mismatch with leadStatusRecordLeadId makes getLead reload.
	 */
	private transient Long lead__resolvedKey;

	public LeadStatusRecord() {
		// Epoch zero rather than null, because the DAO binds dateModified.getTime() without a null
		// check and the column is NOT NULL. readEntity overwrites it when a row is loaded.
		dateModified = new Date(0);
	}

	/**
	 * setLead copies lead.getId() into the foreign key, so the lead needs its database id before
	 * this runs. With isNew false nothing is inserted and the record is only linked in memory.
	 */
	public LeadStatusRecord(Lead lead, LeadStatus status, Date created, boolean isNew) {
		setLeadStatusId(status.getStatusId());
		setChangedByUserId(LoggedInUser.getInstance().getUserId());
		setVisibleCreated(created);

		lead.setStatus(status);

		setLead(lead);
		// Inserted at index 0 so the newest record comes first, matching the VISIBLE_CREATED DESC
		// order the DAO uses when it loads a lead's records.
		lead.getStatusRecords().add(0, this);
		if (isNew) {
			// Only new records get a client unique id and a modified stamp. The column is UNIQUE,
			// so each insert needs its own value.
			setClientUniqueId(UUIDUtils.randomUUIDString());
			updateDateModified();
			// The insert comes last so every NOT NULL column (status id, user id, created date,
			// lead id) is already set when the DAO binds values.
			lead.getDaoSession().insert(this);
		}
	}

	/**
	 * Returns null when the changer id matches no user known to OrgUserUtils.
	 */
	public String getChangerName() {
		User user = OrgUserUtils.INSTANCE.getUserByUserId(getChangedByUserId());
		if (user != null) {
			return user.getFullName();
		}
		return null;
	}

	/**
	 * Never returns null: an unknown id is logged and replaced by LeadStatus.missingStatus().
	 */
	public LeadStatus getStatus() {
		LeadStatus status = Application.getGlobalCache().getLeadStatusWithId(leadStatusId);
		if (status == null) {
			//This is a real error case, since the DB references the status
			Log.exception(new IllegalStateException("Could not find status " + leadStatusId + " for lead status record " + leadStatusRecordId));
			status = LeadStatus.missingStatus();
		}
		return status;
	}

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getLeadStatusRecordId() {
		return leadStatusRecordId;
	}

	public void setLeadStatusRecordId(String leadStatusRecordId) {
		this.leadStatusRecordId = leadStatusRecordId;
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
	public String getLeadStatusId() {
		return leadStatusId;
	}

	/**
	 * Not-null value; ensure this value is available before it is saved to the
	 * database.
	 */
	public void setLeadStatusId(String leadStatusId) {
		this.leadStatusId = leadStatusId;
	}

	/** Not-null value. */
	public String getChangedByUserId() {
		return changedByUserId;
	}

	/**
	 * Not-null value; ensure this value is available before it is saved to the
	 * database.
	 */
	public void setChangedByUserId(String changedByUserId) {
		this.changedByUserId = changedByUserId;
	}

	public java.util.Date getVisibleCreated() {
		return visibleCreated;
	}

	public void setVisibleCreated(java.util.Date visibleCreated) {
		this.visibleCreated = visibleCreated;
	}

	public long getLeadStatusRecordLeadId() {
		return leadStatusRecordLeadId;
	}

	public void setLeadStatusRecordLeadId(long leadStatusRecordLeadId) {
		this.leadStatusRecordLeadId = leadStatusRecordLeadId;
	}

	/** To-one relationship, resolved on first access. */
	public Lead getLead() {
		// Reloads only when nothing is cached yet or the foreign key has changed since the last
		// load; otherwise the cached lead is returned without a query. Throws if the entity was
		// never attached to a session.
		long __key = this.leadStatusRecordLeadId;
		if (lead__resolvedKey == null || !lead__resolvedKey.equals(__key)) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			LeadDao targetDao = daoSession.getLeadDao();
			Lead leadNew = targetDao.load(__key);
			// Only the assignment is locked; the load runs outside the lock, so the cached pair is
			// written together.
			synchronized (this) {
				lead = leadNew;
				lead__resolvedKey = __key;
			}
		}
		return lead;
	}

	public void setLead(Lead lead) {
		// Null is rejected because the foreign key column is NOT NULL.
		if (lead == null) {
			throw new DaoException(
					"To-one property 'leadStatusRecordLeadId' has not-null constraint; cannot set to-one to null");
		}
		synchronized (this) {
			this.lead = lead;
			leadStatusRecordLeadId = lead.getId();
			// Marking the key as resolved lets getLead return this object without a database load.
			lead__resolvedKey = leadStatusRecordLeadId;
		}
	}

	private Lead lead;

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractEntity#delete()}. Entity must attached to an entity context.
	 */
	public void delete() {
		// myDao is set by __setDaoSession, which the DAO's attachEntity calls for loaded or
		// inserted entities; the same precondition holds for update and refresh.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractEntity#update()}. Entity must attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractEntity#refresh()}. Entity must attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	@Override
	public DaoSession getDaoSession() {
		return daoSession;
	}

	@Override
	public String getServerId() {
		// The server id is stored in leadStatusRecordId, so setting either one changes the other.
		return leadStatusRecordId;
	}

	@Override
	public void setServerId(String serverId) {
		leadStatusRecordId = serverId;
	}

	@Override
	public void onDelete(boolean syncToServer) {
		// Only deletes meant to reach the server are recorded in the tracker used by
		// LeadSyncService.
		if (syncToServer) {
			LeadSyncService.getDeletedLeadStatusRecordIdTracker().addIdFromObj(this);
		}
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity, after which delete, update and refresh throw.
		myDao = daoSession != null ? daoSession.getLeadStatusRecordDao() : null;
	}

	@Override
	public void resetParentRelationship() {
		/* Resolve the lead from the DAO cache if it is not loaded yet. */
		if (lead == null) {
			// When the lead object is not loaded, only the DAO's in-memory cache is consulted, so
			// no query runs. If the lead is not cached either, nothing is reset.
			long __key = this.leadStatusRecordLeadId;
			Lead lead = AbstractDaoExtKt.getCachedEntity(daoSession.getLeadDao(), __key);
			if (lead != null) {
				synchronized (this) {
					this.lead = lead;
					lead__resolvedKey = __key;
				}
			}
		}
		// Resets the parent lead's status record relation only when a lead object is available.
		if (lead != null) {
			lead.resetStatusRecords();
		}
	}
}
