package com.ralsario.android.sales.universal.model;

import android.util.Pair;

import com.ralsario.android.sales.universal.model.customtypes.FormItem;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.sales.universal.sync.leads.LeadUpdater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "FORM".
 */
public class Form extends RelatedEntity {
    /**
     * UNKNOWN is the fallback for any type string without a matching name.
     */
    public enum Type {
        LEAD, LEAD_FORM, USER, UNKNOWN;

        /**
         * Exact, case-sensitive match on the enum name. Null or unrecognised input gives UNKNOWN
         * rather than an exception.
         */
        private static Type typeFromString(final String string) {
            for (Type type : Type.values()) {
                if (type.name().equals(string)) {
                    return type;
                }
            }
            return Type.UNKNOWN;
        }
    }

    private Long id;
    /** Not-null value. */
    private String formId;
    /** Not-null value. */
    private String typeString;
    /**
     * Cached value derived from typeString. It is not a column in FormDao.
     */
    private Type type;
    /** Not-null value. */
    private String name;
    /** Not-null value. */
    private String key;
    /** Not-null value. */
    private List<Pair<FormItem, String>> format;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FormDao myDao;

    /**
     * Null until first loaded, and again after resetSettings.
     */
    private List<FormSetting> settings;

    public Form() {
    }

    public Form(final Long id) {
        this.id = id;
    }

    public Form(final Long id, final String formId, final String typeString, final String name, final String key,
            final List<Pair<FormItem, String>> format) {
        this.id = id;
        this.formId = formId;
        this.typeString = typeString;
        this.name = name;
        this.key = key;
        this.format = format;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(final DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes the entity detached.
        myDao = daoSession != null ? daoSession.getFormDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public String getFormId() {
        return formId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setFormId(final String formId) {
        this.formId = formId;
    }

    /** Not-null value. */
    public String getTypeString() {
        return typeString;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setTypeString(final String typeString) {
        this.typeString = typeString;
        // cached type is derived from typeString
        this.type = null;
    }

    /** Not-null value. */
    public String getName() {
        return name;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setName(final String name) {
        this.name = name;
    }

    /** Not-null value. */
    public String getKey() {
        return key;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setKey(final String key) {
        this.key = key;
    }

    /** Not-null value. */
    public List<Pair<FormItem, String>> getFormat() {
        return format;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setFormat(final List<Pair<FormItem, String>> format) {
        this.format = format;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<FormSetting> getSettings() {
        // The query runs outside the lock. If two threads race, the first stored list wins and the
        // other result is discarded.
        if (settings == null) {
            __throwIfDetached();
            final FormSettingDao targetDao = daoSession.getFormSettingDao();
            final List<FormSetting> settingsNew = targetDao._queryForm_Settings(id);
            synchronized (this) {
                if (settings == null) {
                    settings = settingsNew;
                }
            }
        }
        return settings;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetSettings() {
        // The next getSettings call queries again.
        settings = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public Type getType() {
        if (type == null) {
            // Computed on first use. setTypeString clears it, so it follows later changes to the
            // string.
            type = Type.typeFromString(typeString);
        }
        return type;
    }

    public void setType(final Type type) {
        // Goes through setTypeString so the cached type is reset. type must not be null.
        this.setTypeString(type.name());
    }

    /**
     * Overwrites every persisted field except id with the remote values. Nothing is saved here.
     */
    public void updateFromValidated(final LeadUpdater.LeadSyncFormDefinitions.Form remoteForm) {
        formId = remoteForm.getId();
        setTypeString(remoteForm.getType());
        name = remoteForm.getName();
        key = remoteForm.getKey();
        format = new FormItem.Converter().convertToEntityProperty(remoteForm.getFormat());
    }

    /**
     * LEAD and LEAD_FORM both load from the lead table. Other types return null, as does an id
     * with no row.
     */
    public FormData.Entity getObject(final long id) {
        switch (this.getType()) {
        case LEAD:
        case LEAD_FORM:
            return daoSession.getLeadDao().load(id);
        default:
            return null;
        }
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        // The set merges settings, groups and fields without duplicates. getSettings throws
        // DaoException if the entity is detached.
        final Set<RelatedEntity> set = new HashSet<>();
        set.addAll(getSettings());
        set.addAll(getGroups());
        set.addAll(getFields());
        return set;
    }

    private List<FormGroup> getGroups() {
        final List<String> ids = new ArrayList<>();
        // Format entries are (item kind, id) pairs. Only GROUP entries give group ids.
        for (final Pair<FormItem, String> withType : format) {
            if (withType.first == FormItem.GROUP) {
                ids.add(withType.second);
            }
        }
        return daoSession.getFormGroupDao().queryBuilder().where(FormGroupDao.Properties.FormGroupId.in(ids)).list();
    }

    private List<FormField> getFields() {
        final List<String> ids = new ArrayList<>();
        // Only FIELD entries give field ids.
        for (final Pair<FormItem, String> withType : format) {
            if (withType.first == FormItem.FIELD) {
                ids.add(withType.second);
            }
        }
        return daoSession.getFormFieldDao().queryBuilder().where(FormFieldDao.Properties.FormFieldId.in(ids)).list();
    }

}
