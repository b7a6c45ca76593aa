/*
 * Entity holding one user id tied to a lead through either of two lead foreign keys, with its
 * access role records loaded lazily through the DaoSession. The DAO attaches it via
 * __setDaoSession, and until then delete, update, refresh and the first getAccessRoleIds call
 * throw DaoException. getRelatedEntitiesToDelete gives RelatedEntity callers the loaded role
 * records so they can be removed together with it.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import org.greenrobot.greendao.DaoException;

/**
 * A user a pre-version-19 lead was shared with, manually or automatically, with its access roles.
 */
public class DeprecatedSharedWithUser extends RelatedEntity {

    private Long id;
    private String userId;
    private Long sharedWithUserManualLeadId;
    private Long sharedWithUserAutoLeadId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DeprecatedSharedWithUserDao myDao;

    public DeprecatedSharedWithUser() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing a null session also clears myDao, which detaches the entity from the active
        // operations.
        myDao = daoSession != null ? daoSession.getDeprecatedSharedWithUserDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getSharedWithUserManualLeadId() {
        return sharedWithUserManualLeadId;
    }

    public void setSharedWithUserManualLeadId(Long sharedWithUserManualLeadId) {
        this.sharedWithUserManualLeadId = sharedWithUserManualLeadId;
    }

    public Long getSharedWithUserAutoLeadId() {
        return sharedWithUserAutoLeadId;
    }

    public void setSharedWithUserAutoLeadId(Long sharedWithUserAutoLeadId) {
        this.sharedWithUserAutoLeadId = sharedWithUserAutoLeadId;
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

    /**
     * Shared guard for the active operations and the lazy relation load; myDao is null until the
     * entity is attached.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }

    private List<DeprecatedLeadAccessRoleId> accessRoleIds;

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many
     * relations are not persisted, make changes to the target entity.
     */
    public List<DeprecatedLeadAccessRoleId> getAccessRoleIds() {
        // The query runs outside the lock and only the assignment is synchronized, so two threads
        // may both query, but the first stored list wins and every later call returns that same
        // list.
        if (accessRoleIds == null) {
            __throwIfDetached();
            DeprecatedLeadAccessRoleIdDao targetDao = daoSession.getDeprecatedLeadAccessRoleIdDao();
            List<DeprecatedLeadAccessRoleId> accessRoleIdsNew = targetDao._queryDeprecatedSharedWithUser_AccessRoleIds(id);
            synchronized (this) {
                if (accessRoleIds == null) {
                    accessRoleIds = accessRoleIdsNew;
                }
            }
        }
        return accessRoleIds;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAccessRoleIds() {
        // Synchronized on the same monitor as the assignment in getAccessRoleIds, so a reset
        // cannot interleave with the null check and store there.
        accessRoleIds = null;
    }

    @Override
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        // Calls getAccessRoleIds, so it triggers the lazy query and throws if the entity is
        // detached; the HashSet copy collapses entries equal by equals.
        return new HashSet<>(getAccessRoleIds());
    }

}
