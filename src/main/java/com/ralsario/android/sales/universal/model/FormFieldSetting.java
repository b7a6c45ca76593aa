/*
 * Holds one key/value setting row tied to a single FormField through the primitive foreign key
 * formFieldSettingFormFieldId. Once a FormFieldSettingDao loads or inserts it, __setDaoSession
 * hands it the session and its own DAO. delete, update, refresh and the lazy getFormField all need
 * those; before that, or after Java deserialization clears the transient fields, they throw
 * DaoException. getFormField and setFormField share formField and formField__resolvedKey as a
 * cache, which is reloaded whenever the foreign key stops matching the cached key.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.customtypes.JsonType;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import org.greenrobot.greendao.DaoException;

/**
 * One setting of a formField: a key with a typed JSON value kept as text.
 */
public class FormFieldSetting extends RelatedEntity {

    private Long id;
    private String key;
    private JsonType valueType;
    private String value;
    /**
     * Primitive, so it is 0 until set; it maps to a NOT NULL column and is the key getFormField
     * loads by.
     */
    private long formFieldSettingFormFieldId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FormFieldSettingDao myDao;

    public FormFieldSetting() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which is exactly what __throwIfDetached treats as
        // detached.
        myDao = daoSession != null ? daoSession.getFormFieldSettingDao() : null;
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

    public long getFormFieldSettingFormFieldId() {
        return formFieldSettingFormFieldId;
    }

    public void setFormFieldSettingFormFieldId(long formFieldSettingFormFieldId) {
        this.formFieldSettingFormFieldId = formFieldSettingFormFieldId;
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

    private FormField formField;
    /**
     * Key the cached formField was loaded for; null means nothing has been loaded yet.
     */
    private transient Long formField__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public FormField getFormField() {
        long __key = this.formFieldSettingFormFieldId;
        // Reloads when nothing is cached or the foreign key changed since the last load, e.g.
        // cached key 5 with the field now set to 7 loads FormField 7.
        if (formField__resolvedKey == null || !formField__resolvedKey.equals(__key)) {
            __throwIfDetached();
            FormField formFieldNew = daoSession.getFormFieldDao().load(__key);
            // The load runs outside the lock; only the two assignments are locked so the cached
            // object and its key always change together.
            synchronized (this) {
                formField = formFieldNew;
                formField__resolvedKey = __key;
            }
        }
        return formField;
    }

    public void setFormField(FormField formField) {
        if (formField == null) {
            throw new DaoException("To-one property 'formFieldSettingFormFieldId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.formField = formField;
            // Setting the foreign key and the resolved key together lets the next getFormField
            // return this object without touching the database.
            formFieldSettingFormFieldId = formField.getId();
            formField__resolvedKey = formFieldSettingFormFieldId;
        }
    }

}
