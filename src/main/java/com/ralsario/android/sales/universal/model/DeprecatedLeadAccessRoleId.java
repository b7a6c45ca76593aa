package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "DEPRECATED_LEAD_ACCESS_ROLE_ID".
 */
public class DeprecatedLeadAccessRoleId extends RelatedEntity {

    private Long id;
    private String roleId;
    private Long leadAccessRoleIdLeadId;
    private Long leadAccessRoleIdSharedWithUserId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DeprecatedLeadAccessRoleIdDao myDao;


    /**
     * Package-private; readEntity uses it and fills every field through setters.
     */
    DeprecatedLeadAccessRoleId() {
    }

    /**
     * Only roleId is set; id stays null until an insert assigns it.
     */
    public DeprecatedLeadAccessRoleId(String accessRoleId) {
        setRoleId(accessRoleId);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, so delete, update and refresh then throw.
        myDao = daoSession != null ? daoSession.getDeprecatedLeadAccessRoleIdDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public Long getLeadAccessRoleIdLeadId() {
        return leadAccessRoleIdLeadId;
    }

    public void setLeadAccessRoleIdLeadId(Long leadAccessRoleIdLeadId) {
        this.leadAccessRoleIdLeadId = leadAccessRoleIdLeadId;
    }

    public Long getLeadAccessRoleIdSharedWithUserId() {
        return leadAccessRoleIdSharedWithUserId;
    }

    public void setLeadAccessRoleIdSharedWithUserId(Long leadAccessRoleIdSharedWithUserId) {
        this.leadAccessRoleIdSharedWithUserId = leadAccessRoleIdSharedWithUserId;
    }

    /** Convenient call for {@link DeprecatedLeadAccessRoleIdDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@link DeprecatedLeadAccessRoleIdDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@link DeprecatedLeadAccessRoleIdDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Instances made with a constructor have no DAO until the DAO loads or inserts them, so the
     * active-entity methods fail fast here.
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

}
