/*
 * Holds one role of the old lead-sharing model: a name, a roleId text and nullable permission
 * flags, plus the DAO session hooks. delete, update and refresh go through the DAO taken from the
 * session. They work only after __setDaoSession has been called with a non-null session and throw
 * DaoException otherwise.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import org.greenrobot.greendao.DaoException;

/**
 * An access role of the pre-version-19 lead sharing model.
 */
public class DeprecatedLeadAccessRole extends RelatedEntity {

    private Long id;
    private String name;
    /**
     * roleId is a text identifier kept apart from the numeric local id.
     */
    private String roleId;
    /**
     * The permission flags are boxed Booleans, so null (not set) is a separate state from false,
     * and unboxing a null flag in a condition throws NullPointerException.
     */
    private Boolean defaultRole;
    private Boolean editable;
    private Boolean deletable;
    private Boolean commentable;
    private Boolean shareable;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DeprecatedLeadAccessRoleDao myDao;

    public DeprecatedLeadAccessRole() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also sets myDao to null, which marks the entity as detached.
        myDao = daoSession != null ? daoSession.getDeprecatedLeadAccessRoleDao() : null;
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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public Boolean getDefaultRole() {
        return defaultRole;
    }

    public void setDefaultRole(Boolean defaultRole) {
        this.defaultRole = defaultRole;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public void setDeletable(Boolean deletable) {
        this.deletable = deletable;
    }

    public Boolean getCommentable() {
        return commentable;
    }

    public void setCommentable(Boolean commentable) {
        this.commentable = commentable;
    }

    public Boolean getShareable() {
        return shareable;
    }

    public void setShareable(Boolean shareable) {
        this.shareable = shareable;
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
        // myDao, not daoSession, decides whether the entity counts as attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    @Override
    public DaoSession getDaoSession() {
        // Returns null for an entity that was never attached.
        return daoSession;
    }

}
