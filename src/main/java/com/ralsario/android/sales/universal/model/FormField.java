/*
 * Stores one field definition of a form as a greenDAO entity. It has a required link to its Form
 * through the long key formFieldFormId, an optional link to a FormGroup through the nullable
 * formFieldFormGroupId, and a lazily loaded list of settings. The to-one getters cache the loaded
 * object together with the key it was loaded for and reload whenever the key changes, while the
 * setters update the object, the key and the cache together. updateFromValidated copies a synced
 * field definition onto the entity and relinks it, and getRelatedEntitiesToDelete reports the
 * settings.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.sales.universal.sync.leads.LeadUpdater;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class FormField extends RelatedEntity {

    private Long id;
    private String formFieldId;
    private String type;
    private String name;
    private String key;
    /**
     * Required key of the owning Form. Being a primitive, it is never null and is 0 until a value
     * is set.
     */
    private long formFieldFormId;
    /**
     * Nullable key of the optional FormGroup.
     */
    private Long formFieldFormGroupId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FormFieldDao myDao;

    private Form form;
    /**
     * Key that form was loaded for; it is compared with formFieldFormId so that a changed key
     * forces a reload.
     */
    private transient Long form__resolvedKey;
    private FormGroup formGroup;
    private transient Long formGroup__resolvedKey;

    public FormField() {
    }

    public FormField(Long id) {
        this.id = id;
    }

    /**
     * Sets every column directly without resolving relations; the relation caches stay empty until
     * the first getter call.
     */
    public FormField(Long id, String formFieldId, String type, String name, String key, long formFieldFormId, Long formFieldFormGroupId) {
        this.id = id;
        this.formFieldId = formFieldId;
        this.type = type;
        this.name = name;
        this.key = key;
        this.formFieldFormId = formFieldFormId;
        this.formFieldFormGroupId = formFieldFormGroupId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFormFieldDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getFormFieldId() {
        return formFieldId;
    }

    public void setFormFieldId(String formFieldId) {
        this.formFieldId = formFieldId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getFormFieldFormId() {
        return formFieldFormId;
    }

    public void setFormFieldFormId(long formFieldFormId) {
        this.formFieldFormId = formFieldFormId;
    }

    public Long getFormFieldFormGroupId() {
        return formFieldFormGroupId;
    }

    public void setFormFieldFormGroupId(Long formFieldFormGroupId) {
        this.formFieldFormGroupId = formFieldFormGroupId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Form getForm() {
        long __key = this.formFieldFormId;
        // For example, with a resolved key of 5 and formFieldFormId later set to 7, the keys
        // differ and form 7 is loaded and cached.
        if (form__resolvedKey == null || !form__resolvedKey.equals(__key)) {
            __throwIfDetached();
            FormDao targetDao = daoSession.getFormDao();
            Form formNew = targetDao.load(__key);
            synchronized (this) {
                form = formNew;
            	form__resolvedKey = __key;
            }
        }
        return form;
    }

    public void setForm(Form form) {
        // A null form is rejected because the key it would clear is a primitive long.
        if (form == null) {
            throw new DaoException("To-one property 'formFieldFormId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.form = form;
            // The form must already have an id, since that id is unboxed into the long key.
            formFieldFormId = form.getId();
            form__resolvedKey = formFieldFormId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public FormGroup getFormGroup() {
        Long __key = this.formFieldFormGroupId;
        // A null resolved key never counts as cached, so a field with no group goes back to the
        // DAO on every call.
        if (formGroup__resolvedKey == null || !formGroup__resolvedKey.equals(__key)) {
            __throwIfDetached();
            FormGroupDao targetDao = daoSession.getFormGroupDao();
            FormGroup formGroupNew = targetDao.load(__key);
            synchronized (this) {
                formGroup = formGroupNew;
            	formGroup__resolvedKey = __key;
            }
        }
        return formGroup;
    }

    public void setFormGroup(FormGroup formGroup) {
        synchronized (this) {
            this.formGroup = formGroup;
            // Null is allowed and clears the key; the resolved key is set to the same value, so a
            // non-null group is not reloaded on the next get.
            formFieldFormGroupId = formGroup == null ? null : formGroup.getId();
            formGroup__resolvedKey = formFieldFormGroupId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<FormFieldSetting> getSettings() {
        if (settings == null) {
            __throwIfDetached();
            FormFieldSettingDao targetDao = daoSession.getFormFieldSettingDao();
            // Queries by this field's id outside the lock; if threads race, the first list stored
            // is kept.
            List<FormFieldSetting> settingsNew = targetDao._queryFormField_Settings(id);
            synchronized (this) {
                if(settings == null) {
                    settings = settingsNew;
                }
            }
        }
        return settings;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSettings() {
        settings = null;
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

    // KEEP TO-MANY
    private List<FormFieldSetting> settings;
    // KEEP TO-MANY end


    ///////////////////////
    // SYNC CONVENIENCE
    ///////////////////////
    public void updateFromValidated(LeadUpdater.LeadSyncFormDefinitions.Field field, Form form, FormGroup group) {
        this.formFieldId = field.getId();
        this.type = field.getType();
        this.name = field.getName();
        this.key = field.getKey();
        // Using the setters keeps the keys and cached relations in step. A null form throws from
        // setForm after the plain fields above have already been overwritten.
        this.setForm(form);
        this.setFormGroup(group);
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        // The settings are copied into a new set, so changing the result does not touch the cached
        // list.
        return new HashSet<RelatedEntity>(getSettings());
    }

}
