/*
 * Holds one stored form setting, which can update, delete or refresh itself once a DAO has
 * attached it to a session. __setDaoSession, called on attach, supplies the session and the
 * FormSettingDao that these active methods and getForm need; without them those methods throw
 * DaoException. The owning Form is loaded lazily through formSettingFormId and cached together
 * with the key it was loaded for, and setForm keeps that key and the cache in step.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.customtypes.JsonType;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import org.greenrobot.greendao.DaoException;

/**
 * One setting of a form: a key with a typed JSON value kept as text.
 */
public class FormSetting extends RelatedEntity {

    private Long id;
    private String key;
    private JsonType valueType;
    private String value;
    /**
     * Primitive, so it is 0 until set; FormSettingDao writes it to a NOT NULL column.
     */
    private long formSettingFormId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FormSettingDao myDao;

    public FormSetting() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes the entity count as detached.
        myDao = daoSession != null ? daoSession.getFormSettingDao() : null;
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

    public long getFormSettingFormId() {
        return formSettingFormId;
    }

    public void setFormSettingFormId(long formSettingFormId) {
        this.formSettingFormId = formSettingFormId;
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

    private Form form;
    /**
     * The key for which form was last loaded; when it differs from formSettingFormId, the form is
     * reloaded.
     */
    private transient Long form__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public Form getForm() {
        long __key = this.formSettingFormId;
        // Example: after form 5 is resolved, setting formSettingFormId to 8 makes the next call
        // load form 8; calling again with 8 reuses the cached object.
        if (form__resolvedKey == null || !form__resolvedKey.equals(__key)) {
            __throwIfDetached();
            // load may return null when no Form row has that id, and that null is then cached for
            // this key.
            Form formNew = daoSession.getFormDao().load(__key);
            // The object and its key are stored together under the lock, so another thread never
            // sees one without the other.
            synchronized (this) {
                form = formNew;
                form__resolvedKey = __key;
            }
        }
        return form;
    }

    public void setForm(Form form) {
        if (form == null) {
            throw new DaoException("To-one property 'formSettingFormId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.form = form;
            // Setting the object also sets the foreign key, so the next update writes the new form
            // id and getForm does not reload.
            formSettingFormId = form.getId();
            form__resolvedKey = formSettingFormId;
        }
    }

}
