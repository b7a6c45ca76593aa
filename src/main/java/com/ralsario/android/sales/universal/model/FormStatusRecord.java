/*
 * Stores one status entry of a FormData, synced with the server as a main syncable entity, and
 * works out the color and texts shown for it. The display getters prefer a non-null custom value
 * and otherwise fall back to the FormStatus named by identifier. The FormData parent is a lazily
 * loaded to-one relation keyed by formStatusRecordFormDataId. The creating constructor links the
 * parent, adds the record to the parent's list and inserts it through the parent's session, so the
 * parent must already be attached. A delete meant for the server hands the record to the lead sync
 * service's tracker, and resetParentRelationship asks the parent to reset its status-record list.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.enums.FormStatus;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.util.UUIDUtils;

import java.util.Date;

import org.greenrobot.greendao.AbstractDaoExtKt;
import org.greenrobot.greendao.DaoException;

/**
 * One status of a form's data. The identifier names a {@link FormStatus}; the custom texts and
 * color, when the server sends them, take the place of the status's own.
 */
public class FormStatusRecord extends MainSyncableEntity {

    private Long id;
    /**
     * Server-side id; getServerId and setServerId read and write this field.
     */
    private String formStatusRecordId;
    private String clientUniqueId;
    private java.util.Date dateModified;
    /**
     * Set to the device's current time by the creating constructor, separately from dateModified.
     */
    private java.util.Date visibleCreated;
    /** Not-null value. */
    private String identifier;
    /**
     * Null means no override, and getColor then uses the status's color.
     */
    private Integer customColor;
    private String customEvent;
    private String customState;
    private String customDescription;
    /**
     * Primitive id of the owning FormData, which setFormData copies from the parent.
     */
    private long formStatusRecordFormDataId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FormStatusRecordDao myDao;

    private FormData formData;
    /**
     * The id for which formData was last loaded; getFormData reloads when it differs from the
     * foreign key.
     */
    private transient Long formData__resolvedKey;

    public FormStatusRecord() {
        // Starts at the epoch (0 ms) rather than null, because the DAO calls getTime() on this
        // field for the NOT NULL DATE_MODIFIED column.
        dateModified = new Date(0);
    }

    /**
     * Records the status now, puts this record at the front of the form data's cached list (the
     * list is loaded newest first) and inserts it.
     */
    public FormStatusRecord(FormData formData, FormStatus status) {
        this();
        // Gives the record a random client-side id before it has a server id.
        setClientUniqueId(UUIDUtils.randomUUIDString());
        // Stores the enum constant's name, which getStatus maps back through
        // FormStatus.fromIdentifier.
        identifier = status.name();
        visibleCreated = new Date();
        // Must come before the insert, so the inserted row carries the parent's id.
        setFormData(formData);
        formData.getStatusRecords().add(0, this);
        updateDateModified();
        // Inserting last writes the row with every field above already set; the parent must be
        // attached, since its session is used.
        formData.getDaoSession().insert(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // With a null session myDao is null too, and delete, update and refresh then throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getFormStatusRecordDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getFormStatusRecordId() {
        return formStatusRecordId;
    }

    public void setFormStatusRecordId(String formStatusRecordId) {
        this.formStatusRecordId = formStatusRecordId;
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

    public java.util.Date getVisibleCreated() {
        return visibleCreated;
    }

    public void setVisibleCreated(java.util.Date visibleCreated) {
        this.visibleCreated = visibleCreated;
    }

    /** Not-null value. */
    public String getIdentifier() {
        return identifier;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Integer getCustomColor() {
        return customColor;
    }

    public void setCustomColor(Integer customColor) {
        this.customColor = customColor;
    }

    public String getCustomEvent() {
        return customEvent;
    }

    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    public String getCustomState() {
        return customState;
    }

    public void setCustomState(String customState) {
        this.customState = customState;
    }

    public String getCustomDescription() {
        return customDescription;
    }

    public void setCustomDescription(String customDescription) {
        this.customDescription = customDescription;
    }

    public long getFormStatusRecordFormDataId() {
        return formStatusRecordFormDataId;
    }

    public void setFormStatusRecordFormDataId(long formStatusRecordFormDataId) {
        this.formStatusRecordFormDataId = formStatusRecordFormDataId;
    }

    /** The status named by the identifier; UNKNOWN for an identifier this app does not know. */
    public FormStatus getStatus() {
        return FormStatus.fromIdentifier(identifier);
    }

    /** The custom color when set, else the status's color. */
    public int getColor() {
        // Any non-null custom color, including 0, takes priority; only null falls back, and an
        // unknown identifier yields UNKNOWN's color.
        return customColor != null ? customColor : getStatus().getColor();
    }

    public String getEvent() {
        // As with the color, any non-null custom text, even an empty string, replaces the status's
        // event text; the same rule holds for state and description below.
        return customEvent != null ? customEvent : getStatus().getEvent();
    }

    public String getState() {
        return customState != null ? customState : getStatus().getState();
    }

    public String getDescription() {
        return customDescription != null ? customDescription : getStatus().getDescription();
    }

    /** To-one relationship, resolved on first access. */
    public FormData getFormData() {
        long __key = this.formStatusRecordFormDataId;
        // Loads only when nothing has been resolved yet or the foreign key has changed, e.g. after
        // setFormStatusRecordFormDataId.
        if (formData__resolvedKey == null || !formData__resolvedKey.equals(__key)) {
            __throwIfDetached();
            FormDataDao targetDao = daoSession.getFormDataDao();
            // A missing FormData row gives null, which is cached for that key.
            FormData formDataNew = targetDao.load(__key);
            synchronized (this) {
                formData = formDataNew;
                formData__resolvedKey = __key;
            }
        }
        return formData;
    }

    public void setFormData(FormData formData) {
        if (formData == null) {
            // Null is refused because the foreign key is a primitive long and cannot represent a
            // missing parent.
            throw new DaoException(
                    "To-one property 'formStatusRecordFormDataId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.formData = formData;
            // Keeps the foreign key and the resolved key equal to the new parent's id, so
            // getFormData returns the parent without a database read.
            formStatusRecordFormDataId = formData.getId();
            formData__resolvedKey = formStatusRecordFormDataId;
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

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public String getServerId() {
        return formStatusRecordId;
    }

    @Override
    public void setServerId(String serverId) {
        formStatusRecordId = serverId;
    }

    @Override
    public void onDelete(boolean syncToServer) {
        if (syncToServer) {
            // Only deletes meant for the server are tracked; a local-only delete leaves nothing
            // for sync.
            LeadSyncService.getDeletedLeadFormStatusRecordIdTracker().addIdFromObj(this);
        }
    }

    @Override
    public void resetParentRelationship() {
        /* Resolve the form data from the DAO cache if it is not loaded yet. */
        if (formData == null) {
            long __key = this.formStatusRecordFormDataId;
            // Takes the parent only from the FormDataDao's cache, with no database read, so an
            // uncached parent leaves formData null.
            FormData formData = AbstractDaoExtKt.getCachedEntity(daoSession.getFormDataDao(), __key);
            if (formData != null) {
                // The object and its key are set together, as in getFormData.
                synchronized (this) {
                    this.formData = formData;
                    formData__resolvedKey = __key;
                }
            }
        }
        if (formData != null) {
            // Only a parent that is already loaded or found in the cache is reset; otherwise
            // nothing happens.
            formData.resetStatusRecords();
        }
    }
}
