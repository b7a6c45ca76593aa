/*
 * Holds one key/value setting row tied to a single FormGroup through the primitive foreign key
 * formGroupSettingFormGroupId. A FormGroupSettingDao that loads or inserts it calls
 * __setDaoSession, giving it the session and DAO that delete, update, refresh and the lazy
 * getFormGroup need. Until then, or after Java deserialization resets the transient fields, those
 * calls throw DaoException. getFormGroup and setFormGroup share formGroup and
 * formGroup__resolvedKey as a cache that is refreshed whenever the foreign key no longer matches
 * the cached key.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.customtypes.JsonType;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import org.greenrobot.greendao.DaoException;

/**
 * One setting of a formGroup: a key with a typed JSON value kept as text.
 */
public class FormGroupSetting extends RelatedEntity {

    private Long id;
    private String key;
    private JsonType valueType;
    private String value;
    /**
     * Primitive, so it defaults to 0; it backs a NOT NULL column and is the key getFormGroup loads
     * by.
     */
    private long formGroupSettingFormGroupId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FormGroupSettingDao myDao;

    public FormGroupSetting() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which __throwIfDetached then reports as detached.
        myDao = daoSession != null ? daoSession.getFormGroupSettingDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public JsonType getValueType() {
        return valueType;
    }

    public void setValueType(JsonType valueType) {
        this.valueType = valueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getFormGroupSettingFormGroupId() {
        return formGroupSettingFormGroupId;
    }

    public void setFormGroupSettingFormGroupId(long formGroupSettingFormGroupId) {
        this.formGroupSettingFormGroupId = formGroupSettingFormGroupId;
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

    private FormGroup formGroup;
    /**
     * Key the cached formGroup belongs to; null means nothing has been loaded yet.
     */
    private transient Long formGroup__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public FormGroup getFormGroup() {
        long __key = this.formGroupSettingFormGroupId;
        // Reloads when nothing is cached or the foreign key was changed after the last load, e.g.
        // cached key 3 with the field now 9 loads FormGroup 9.
        if (formGroup__resolvedKey == null || !formGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            FormGroup formGroupNew = daoSession.getFormGroupDao().load(__key);
            // The database load happens outside the lock; only the paired assignments are locked
            // so object and key never disagree.
            synchronized (this) {
                formGroup = formGroupNew;
                formGroup__resolvedKey = __key;
            }
        }
        return formGroup;
    }

    public void setFormGroup(FormGroup formGroup) {
        if (formGroup == null) {
            throw new DaoException("To-one property 'formGroupSettingFormGroupId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.formGroup = formGroup;
            // Updating the foreign key and the resolved key together means the next getFormGroup
            // returns this object without a database load.
            formGroupSettingFormGroupId = formGroup.getId();
            formGroup__resolvedKey = formGroupSettingFormGroupId;
        }
    }

}
