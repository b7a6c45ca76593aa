/*
 * Stores one filled-in form for one owning object. It links a Form, by its string formId, to that
 * object's database row, objectId, and reaches its status history and field values through the
 * DaoSession. The package-private constructor checks the owner, inserts the row through the form's
 * session and then records a STARTED status, so such an instance is persisted and has a status
 * before the constructor returns. Each status change writes a FormStatusRecord, marks this entity
 * for update and, when the owner is a Lead, refreshes that lead too. The static getFormData lookup
 * reuses one prepared join query, binding the object id and form type on each call.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.enums.FormStatus;
import com.ralsario.android.sales.universal.model.interfaces.DatabaseEntity;
import com.ralsario.android.sales.universal.model.interfaces.ServerEntity;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.UUIDUtils;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/*
    Form data of an entity (such as a lead); holds form field values and status records
 */
public class FormData extends MainSyncableEntity {
    /**
     * Built once on first use inside getFormData under the class lock; the two null values it was
     * built with are parameter slots that are rebound on every call, not values that are matched.
     */
    public static Query<FormData> sFormDataQuery;

    /**
     * Owning objects must be both server and database entities and expose their form data as a map
     * from string keys to FormData.
     */
    public interface Entity extends ServerEntity, DatabaseEntity {
        Map<String, FormData> getFormData();
    }

    /** Used for active entity operations. */
    private transient FormDataDao myDao;

    private Long id;
    private String formDataId;
    private String clientUniqueId;
    private java.util.Date dateModified;
    /**
     * String id of the Form; getForm matches it against the Form table's FORM_ID column, and the
     * getFormData join uses the same column.
     */
    private String formId;
    /**
     * Row id of the owning object. The constructor rejects null, zero and negative ids, so
     * instances made there point at a stored row.
     */
    private long objectId;

    /**
     * Cached by getForm. It stays null while no Form matches formId, so the lookup runs again on
     * each call until one does.
     */
    private Form form;

    private transient DaoSession daoSession;

    /**
     * Called by the DAO when it attaches an entity; a null session also clears myDao, which makes
     * update, delete and refresh throw.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getFormDataDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(String formDataId) {
        this.formDataId = formDataId;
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

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<FormStatusRecord> getStatusRecords() {
        // The query runs outside the lock and only the first result stored is kept, so threads
        // racing here end up sharing one list.
        if (statusRecords == null) {
            __throwIfDetached();
            FormStatusRecordDao targetDao = daoSession.getFormStatusRecordDao();
            List<FormStatusRecord> statusRecordsNew = targetDao._queryFormData_StatusRecords(id);
            synchronized (this) {
                if (statusRecords == null) {
                    statusRecords = statusRecordsNew;
                }
            }
        }
        return statusRecords;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetStatusRecords() {
        statusRecords = null;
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
    private List<FormStatusRecord> statusRecords;
    // KEEP TO-MANY end


    public FormData() {
        // Epoch zero rather than null, because the DAO binds getDateModified().getTime() into a
        // NOT NULL column and would fail on a null date.
        dateModified = new Date(0);
    }

    /**
     * Requires a stored owner and a form whose session can insert this row; the new instance is
     * persisted and gets a STARTED status before the constructor returns.
     */
    FormData(Form form, FormData.Entity object) {
        // Generate our own client unique ID
        this.setClientUniqueId(UUIDUtils.randomUUIDString());

        formId = form.getFormId();

        Long objId = object.getId();
        // An id of null or 0, for example, is logged and rejected here, before anything is
        // written.
        if (objId == null || objId <= 0) {
            Log.e(FormData.class.getSimpleName(), "FormData invalid object ID = " + objId);
            throw new IllegalStateException("FormData object must be inserted in the database before creating a FormData");
        }

        objectId = objId;
        updateDateModified();
        // The insert sets id through the DAO's updateKeyAfterInsert, so id is known before
        // modifyStatus runs and getStatusRecords can query by it.
        form.getDaoSession().insert(this);
        modifyStatus(FormStatus.STARTED);
    }

    public FormStatusRecord getCurrentStatusRecord() {
        List<FormStatusRecord> statusRecords = getStatusRecords();
        // Index 0 is taken as the current status, so which record counts as current depends on the
        // order the status-record query returns.
        if (!statusRecords.isEmpty()) {
            return statusRecords.get(0);
        }

        // No status records, create a STARTED
        Entity entity = getObject();
        String leadId = entity instanceof Lead ? ((Lead)entity).getLeadId() : "NOT A LEAD: " + (entity == null ? null : entity.getClass());
        Log.exception(new IllegalStateException("No status records found for form data " +
                formDataId + " for lead " + leadId + ", creating a STARTED record"));
        // Recovers from an empty history by writing a STARTED record and then recursing to read
        // the list again.
        modifyStatus(FormStatus.STARTED);
        return getCurrentStatusRecord();
    }

    /**
     * Each call adds a new FormStatusRecord rather than editing the current one. This entity, and
     * the owner when it is a Lead, are then marked and updated asynchronously.
     */
    public void modifyStatus(FormStatus status) {
        new FormStatusRecord(this, status);
        markNeedsUpdate();
        updateDeepAsync();

        Entity object = getObject();
        if (object instanceof Lead) {
            Lead lead = (Lead)object;
            lead.updateVisibleModified();
            lead.updateDeepAsync();
        }
    }

    /** Marks needs update and calls {@link #updateDeepSync()} */
    public void updateModifiedOnFieldChanged() {
        markNeedsUpdate();
        updateDeepSync();
    }

    // Returns a map of formId:FormData for the given objectId and form type
    public static Map<String, FormData> getFormData(DaoSession daoSession, Form.Type type, long objectId) {
        // The lock makes sure only one thread builds the shared query.
        synchronized (FormData.class) {
            if (sFormDataQuery == null) {
                QueryBuilder<FormData> queryBuilder = daoSession.getFormDataDao().queryBuilder();
                queryBuilder.where(FormDataDao.Properties.ObjectId.eq(null));
                queryBuilder.join(FormDataDao.Properties.FormId, Form.class, FormDao.Properties.FormId).where(FormDao.Properties.TypeString.eq(null));
                sFormDataQuery = queryBuilder.build();
            }
        }

        // forCurrentThread gives each thread its own copy of the shared query, so setting
        // parameters here does not change other threads' copies.
        Query<FormData> query = sFormDataQuery.forCurrentThread();
        // Parameter 0 is the object id and parameter 1 is the form type name, in the order the
        // where clauses were added; a type of LEAD_FORM binds the string "LEAD_FORM".
        query.setParameter(0, objectId).setParameter(1, type.name());

        List<FormData> formDataList = query.list();
        Map<String, FormData> dataForFormId = new HashMap<String, FormData>(formDataList.size());
        // If two rows share a formId, the one later in the list replaces the earlier one in the
        // map.
        for (FormData fd : formDataList) {
            dataForFormId.put(fd.getFormId(), fd);
        }
        return dataForFormId;
    }

    public List<FormFieldValue> getFormFieldValues() {
        return FormFieldValue.getFormFieldValues(daoSession, FormFieldValue.ObjectType.FORM_DATA,
                id, formId);
    }

    // Returns the field values of this form as a JSONObject
    public JSONObject getFormDataJson() {
        JSONObject fieldData;
        try {
            // The helper's result is nested under the form id, so a non-empty result is unwrapped
            // to this form's object and an empty one is returned as it is.
            fieldData = FormFieldValue.getFormDataJson(getFormFieldValues());
            if (fieldData.length() > 0) {
                fieldData = fieldData.getJSONObject(formId);
            }
        } catch (JSONException ex) {
            Log.exception(new RuntimeException("Failed to get JSON object by formId for formDataId " + formDataId));
            fieldData = new JSONObject();
        }
        return fieldData;
    }

    public Form getForm() {
        if (form == null) {
            FormDao formDao = daoSession.getFormDao();
            form = formDao.queryBuilder().where(FormDao.Properties.FormId.eq(formId)).unique();
        }
        return form;
    }

    public Entity getObject() {
        Form form = getForm();
        if (form != null) {
            // A missing owner is logged but still returned as null, so callers must handle null.
            Entity entity = form.getObject(objectId);
            if (entity == null) {
                Log.exception(new IllegalStateException("Could not find form data object with ID " + objectId));
            }
            return entity;
        } else {
            Log.exception(new IllegalStateException("Got a FormData without a Form"));
        }

        return null;
    }

    @Override
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        Set<RelatedEntity> related = new HashSet<RelatedEntity>();
        // Status records and field values are gathered into one set, so an entity found by both is
        // listed once.
        related.addAll(getStatusRecords());
        related.addAll(getFormFieldValues());
        return related;
    }

    @Override
    public void onDelete(boolean tracked) {
        Form form = getForm();
        // Only tracked deletes of lead forms are recorded for the lead sync; untracked deletes and
        // other form types record nothing.
        if (tracked && form != null && form.getType().equals(Form.Type.LEAD_FORM)) {
            LeadSyncService.getDeletedLeadFormDataIdTracker().addIdFromObj(this);
        }
    }

    @Override
    public String getServerId() {
        // The server id is stored in the formDataId field and its FORM_DATA_ID column.
        return formDataId;
    }

    @Override
    public void setServerId(String serverId) {
        formDataId = serverId;
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }
}
