/*
 * Persists a sales lead as a greenDAO entity and converts it to and from the server's JSON. It
 * also places the lead on a clustered map and mirrors its appointment into the Android calendar
 * and a scheduled reminder. Server data enters through updateFromJson. That method replaces the
 * lead's access-role rows, shared-user rows and form field values, then updates the linked person
 * and calls the calendar and reminder helpers. Outgoing data is built by toJson, which merges the
 * person's fields into the lead's object. The to-one and to-many relations are cached on the
 * instance and loaded lazily through the attached DaoSession. Because of that, most methods throw
 * a DaoException when the entity is detached.
 */
package com.ralsario.android.sales.universal.model;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.model.customtypes.JsonType;
import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.sales.universal.model.organization.OrgUserUtils;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.sales.universal.model.superclasses.SyncableEntity;
import com.ralsario.android.sales.universal.notifications.NotifyService;
import com.ralsario.android.sales.universal.notifications.ScheduleClient;
import com.ralsario.android.sales.universal.saleshub.map.Size;
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.util.ColorUtils;
import com.ralsario.android.util.JsonHelper;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.PermissionsUtils;
import com.ralsario.android.util.TextUtilities;
import com.ralsario.android.util.ThreadUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import kotlin.Unit;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeprecatedLead extends MainSyncableEntity implements ClusterItem {

    /**
     * Log tag, also used when reporting a server response that erased the address.
     */
    private static final String TAG = "Lead";
    /**
     * Event ID stored when a calendar event was inserted into a calendar whose sync adapter will
     * never assign a UID. updateCalendarEvent treats this value like an empty ID.
     */
    private static final String LOCAL_PLACEHOLDER_EVENT_ID = "LOCAL";


    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DeprecatedLeadDao myDao;

    /**
     * JSON key for the server-side lead ID. It is public so other code can address it through
     * setValueForKey and getValueForKey.
     */
    public static final String KEY_LEAD_ID = "LeadID";
    /**
     * JSON object sent by toJson that maps each manually shared user ID to its role ID.
     * changedFields ignores this key.
     */
    private static final String KEY_SHARE = "Share";
    private static final String KEY_CAL_EVENT_ID = "CalEventID";
    private static final String KEY_APPOINTMENT = "Appointment";
    private static final String KEY_OWNER_ID = "OwnerID";
    /**
     * In incoming JSON, this key holds an array of role IDs at the top level, and also appears
     * inside each SharedWith entry. It doubles as the map key for the auto bucket in
     * insertSharedWithUsers.
     */
    private static final String KEY_ROLE_ID_AUTO = "RoleIDAuto";
    private static final String KEY_ROLE_ID_MANUAL = "RoleIDManual";
    private static final String KEY_DATE_CREATED = "DateCreated";
    private static final String KEY_LATITUDE = "Latitude";
    private static final String KEY_LONGITUDE = "Longitude";
    private static final String KEY_NOTES = "Notes";
    private static final String KEY_RANK = "Rank";
    public static final String KEY_STATUS_ID = "LeadStatusID";
    private static final String KEY_FORM_DATA = "FormData";
    private static final String KEY_SHARED_WITH = "SharedWith";
    @SuppressWarnings("unused")
    private static final String KEY_DATA_POINTS = "DataPoints";


    /**
     * Length given to calendar events: 1000 * 60 * 30 = 1,800,000 ms. calendarEventContentValues
     * adds it to the start time to get DTEND.
     */
    private static final int APPOINTMENT_DURATION = 1000 * 60 * 30; // 30 min


    private Long id;
    /**
     * Server ID of the lead, held as a string. toJson parses it with Long.parseLong, so once set
     * it must be a decimal number.
     */
    private String leadId;
    private String statusId;
    private Date dateCreated;
    private String notes;
    private String rank;
    /**
     * Appointment time. A null value removes the calendar event and the reminder in
     * updateCalendarEvent and updateAppointmentReminder.
     */
    private Date appointment;
    /**
     * Calendar sync UID (SYNC_DATA1 or UID_2445) of the mirrored event. It can be empty, the LOCAL
     * placeholder, or the literal text "null", which updateCalendarEvent clears.
     */
    private String eventId;
    /**
     * Row ID of the mirrored event in the local calendar provider. When non-null, updates and
     * deletes go straight to that row instead of searching by eventId.
     */
    private Long localEventId;
    private String ownerId;
    /**
     * Manual access role, stored as received from the RoleIDManual key.
     */
    private String accessRoleIdManual;
    private Double latitude;
    private Double longitude;
    private String clientUniqueId;

    /**
     * Primary key of the linked person. It is a primitive, so it is never null; 0 means no person
     * has been set yet.
     */
    private long leadPersonId;

    private DeprecatedPerson deprecatedPerson;
    /**
     * Key that deprecatedPerson was last loaded for. getDeprecatedPerson reloads whenever
     * leadPersonId no longer matches it.
     */
    private transient Long deprecatedPerson__resolvedKey;

    private List<DeprecatedLeadAccessRoleId> accessRoleIdsAuto;

    private List<DeprecatedSharedWithUser> sharedWithManual;

    private List<DeprecatedSharedWithUser> sharedWithAuto;

    /**
     * Shared query template built once by getSharedWithUserManualQuery. Each caller fills in the
     * user ID and lead ID on its own per-thread copy.
     */
    public static Query<DeprecatedSharedWithUser> sSharedWithUserQuery;

    /**
     * Cached result of {@link #isSharedLead()}.
     */
    private Boolean isSharedLead = null;

    /**
     * Package-private so that new leads go through newDeprecatedLeads, which sets defaults,
     * inserts the row and links a person.
     */
    DeprecatedLead() {}

    /** Called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao stays null when the session is null, which makes __throwIfDetached fail on later
        // relation loads and on update, delete and refresh.
        myDao = daoSession != null ? daoSession.getDeprecatedLeadDao() : null;
    }


    // KEEP FIELDS - put your custom fields here
    private Date dateModified;
    // KEEP FIELDS END

    // KEEP METHODS - put your custom methods here

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getLeadId() {
        return this.leadId;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getStatusId() {
        return this.statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public Date getDateCreated() {
        return this.dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Override
    public Date getDateModified() {
        return this.dateModified;
    }

    @Override
    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getRank() {
        return this.rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public Date getAppointment() {
        return this.appointment;
    }

    public void setAppointment(Date appointment) {
        this.appointment = appointment;
    }

    public String getEventId() {
        return this.eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public long getLeadPersonId() {
        return this.leadPersonId;
    }

    public void setLeadPersonId(long leadPersonId) {
        this.leadPersonId = leadPersonId;
    }

    public Long getLocalEventId() {
        return localEventId;
    }

    public void setLocalEventId(Long localEventId) {
        this.localEventId = localEventId;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getAccessRoleIdManual() {
        return this.accessRoleIdManual;
    }

    public void setAccessRoleIdManual(String jsonString) {
        this.accessRoleIdManual = jsonString;
    }

    @Override
    public String getClientUniqueId() {
        return clientUniqueId;
    }

    @Override
    public void setClientUniqueId(String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    /** To-one relationship, resolved on first access. */
    public DeprecatedPerson getDeprecatedPerson() {
        // The cache is compared by key, so after setLeadPersonId(…) with another ID the next call
        // loads the new person. targetDao.load returns null if no row has that key, and
        // updateFromJson relies on that null.
        long __key = this.leadPersonId;
        if (deprecatedPerson__resolvedKey == null || !deprecatedPerson__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DeprecatedPersonDao targetDao = daoSession.getDeprecatedPersonDao();
            DeprecatedPerson deprecatedPersonNew = targetDao.load(__key);
            // The load happens outside the lock; only the two-field assignment is synchronized, so
            // readers never see a person paired with the wrong resolved key.
            synchronized (this) {
                deprecatedPerson = deprecatedPersonNew;
                deprecatedPerson__resolvedKey = __key;
            }
        }
        return deprecatedPerson;
    }

    public void setDeprecatedPerson(DeprecatedPerson deprecatedPerson) {
        if (deprecatedPerson == null) {
            throw new DaoException("To-one property 'leadPersonId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.deprecatedPerson = deprecatedPerson;
            // Both the foreign key and the resolved key are taken from the person, so the person
            // must already have a database ID, or unboxing getId() throws.
            leadPersonId = deprecatedPerson.getId();
            deprecatedPerson__resolvedKey = leadPersonId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DeprecatedLeadAccessRoleId> getAccessRoleIdsAuto() {
        // The query runs without the lock. The result is stored only if no other thread filled the
        // cache first, so concurrent first callers end up returning the same list.
        if (accessRoleIdsAuto == null) {
            __throwIfDetached();
            DeprecatedLeadAccessRoleIdDao targetDao = daoSession.getDeprecatedLeadAccessRoleIdDao();
            // Filters access-role rows by this lead's id, so the lead must have been inserted, or
            // the query runs against a null key.
            List<DeprecatedLeadAccessRoleId> accessRoleIdsAutoNew = targetDao._queryDeprecatedLead_AccessRoleIdsAuto(id);
            synchronized (this) {
                if (accessRoleIdsAuto == null) {
                    accessRoleIdsAuto = accessRoleIdsAutoNew;
                }
            }
        }
        return accessRoleIdsAuto;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAccessRoleIdsAuto() {
        accessRoleIdsAuto = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DeprecatedSharedWithUser> getSharedWithManual() {
        // Same lazy, first-writer-wins caching as getAccessRoleIdsAuto. The list returned is the
        // cached one, so addSharedWithManualUser and removeSharedWithManualUser change it in
        // memory only.
        if (sharedWithManual == null) {
            __throwIfDetached();
            DeprecatedSharedWithUserDao targetDao = daoSession.getDeprecatedSharedWithUserDao();
            List<DeprecatedSharedWithUser> sharedWithManualNew = targetDao._queryDeprecatedLead_SharedWithManual(id);
            synchronized (this) {
                if (sharedWithManual == null) {
                    sharedWithManual = sharedWithManualNew;
                }
            }
        }
        return sharedWithManual;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSharedWithManual() {
        sharedWithManual = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DeprecatedSharedWithUser> getSharedWithAuto() {
        // Lazily loads the auto-shared user rows for this lead's id. insertSharedWithUsers
        // replaces the cache directly with freshly inserted rows.
        if (sharedWithAuto == null) {
            __throwIfDetached();
            DeprecatedSharedWithUserDao targetDao = daoSession.getDeprecatedSharedWithUserDao();
            List<DeprecatedSharedWithUser> sharedWithAutoNew = targetDao._queryDeprecatedLead_SharedWithAuto(id);
            synchronized (this) {
                if (sharedWithAuto == null) {
                    sharedWithAuto = sharedWithAutoNew;
                }
            }
        }
        return sharedWithAuto;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSharedWithAuto() {
        sharedWithAuto = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Guard used by every relation loader and by delete, update and refresh; myDao is set only
        // through __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }





    // KEEP METHODS END

    public static DeprecatedLead newDeprecatedLead(DaoSession daoSession1) {
        // Creates one lead through the batch path and returns its single element.
        return newDeprecatedLeads(1, daoSession1).get(0);
    }

    public static List<DeprecatedLead> newDeprecatedLeads(int num, DaoSession daoSession) throws IllegalStateException {
        // A num of zero or less returns an empty list without touching the database.
        List<DeprecatedLead> leads = new ArrayList<>(num);
        if (num > 0) {
            // People are created first so each lead can be paired with the person at the same
            // index.
            List<DeprecatedPerson> people = DeprecatedPerson.newDeprecatedPersons(num, daoSession);

            Date now = new Date();

            for (int i = 0; i < num; i++) {
                DeprecatedLead newLead = new DeprecatedLead();
                newLead.notes = "";
                newLead.setDateCreated(now);
                // Every new lead is owned by the currently signed-in user, so isSharedLead is
                // false for it.
                newLead.setOwnerId(Application.getGlobalCache().getUser().getId());
                leads.add(newLead);
                newLead.markNeedsUpdate();
            }

            // The batch insert gives each lead its database id. setDeprecatedLead on the person
            // needs that id, which is why linking happens afterwards.
            daoSession.getDeprecatedLeadDao().insertInTx(leads);

            for (int i = 0; i < num; i++) {
                DeprecatedLead newLead = leads.get(i);
                DeprecatedPerson newPerson = people.get(i);

                // Links both directions: the lead gets leadPersonId and the person points back to
                // the lead.
                newLead.setDeprecatedPerson(newPerson);
                newPerson.setDeprecatedLead(newLead);
            }
        }

        return leads;
    }

    @Override
    public DaoSession getDaoSession() {
        return daoSession;
    }


    @Override
    public LatLng getPosition() {
        // Returns null rather than a LatLng when either coordinate is missing, the same condition
        // hasPosition reports.
        return getLatitude() != null && getLongitude() != null ? new LatLng(getLatitude(), getLongitude()) : null;
    }

    public boolean hasPosition() {
        return getLatitude() != null && getLongitude() != null;
    }

    public void setPosition(double latitude, double longitude) {
        // A NaN coordinate, which org.json's optDouble returns for a missing or non-numeric value,
        // clears the position without logging.
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            setLatitude(null);
            setLongitude(null);
            return;
        }
        //NaN checks are handled above, everything else outside range is an error
        //valid lat range: [-90, 90]
        if (latitude < -90 || latitude > 90) {
            Log.exception(new InvalidParameterException("Latitude is not in range -90 to 90: " + latitude + " for lead " + getLeadId()));
            setLatitude(null);
            setLongitude(null);
            return;
        }
        //valid lng range: [-180, 180]
        if (longitude < -180 || longitude > 180) {
            Log.exception(new InvalidParameterException("Longitude is not in range -180 to 180: " + longitude + " for lead " + getLeadId()));
            setLatitude(null);
            setLongitude(null);
            return;
        }
        setLatitude(latitude);
        setLongitude(longitude);
    }

    @Override
    public String getTitle() {
        @SuppressWarnings("ConstantConditions")
        String firstName = getDeprecatedPerson().getFirstName();
        @SuppressWarnings("ConstantConditions")
        String lastName = getDeprecatedPerson().getLastName();
        // Name wins over status. First name only gives the first name, both give "first last",
        // last name only gives the last name. With no name at all, the title is the status name,
        // or an empty string when the status is unknown.
        if (!TextUtils.isEmpty(firstName)) {
            return TextUtils.isEmpty(lastName) ? firstName : (firstName + " " + lastName);
        } else if (!TextUtils.isEmpty(lastName)) {
            return lastName;
        } else {
            return getLeadStatus() != null ? getLeadStatus().getName() : "";
        }
    }

    @Override
    public String getSnippet() {
        //noinspection ConstantConditions
        return getDeprecatedPerson().getDeprecatedAddressNonNull().singleLineAddressWithoutStateOrZip();
    }

    /**
     * Serializes the lead for upload. An existing lead sends its numeric LeadID, while a lead the
     * server has not seen yet sends its DateCreated millis instead.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            if (getLeadId() != null) {
                json.put(KEY_LEAD_ID, Long.parseLong(getLeadId()));
            } else {
                json.put(KEY_DATE_CREATED, getDateCreated().getTime());
            }

            json.put(KEY_OWNER_ID, getOwnerId());

            JSONObject manualShareJson = new JSONObject();
            List<DeprecatedSharedWithUser> sharedWithUsers = getSharedWithManual();
            // Each manually shared user is expected to carry at least one access-role row; the
            // first one supplies the role ID sent under that user's ID.
            for (DeprecatedSharedWithUser sharedWithUser : sharedWithUsers) {
                List<DeprecatedLeadAccessRoleId> accessRoleIds = sharedWithUser.getAccessRoleIds();
                DeprecatedLeadAccessRoleId roleIdManual = accessRoleIds.get(0);
                manualShareJson.put(sharedWithUser.getUserId(), roleIdManual.getRoleId());
            }
            json.put(KEY_SHARE, manualShareJson);

            // The jsonPutWithNull helpers are used for fields that may be absent, while OwnerID
            // and LeadStatusID go through plain put.
            JsonHelper.jsonPutWithNull(json, KEY_CAL_EVENT_ID, getEventId());

            // The appointment is written as a seconds timestamp, the same unit updateFromJson
            // multiplies by 1000 when reading it back.
            JsonHelper.jsonPutSecTimestampWithNull(json, KEY_APPOINTMENT, getAppointment());

            JsonHelper.jsonPutWithNull(json, KEY_LATITUDE, getLatitude());
            JsonHelper.jsonPutWithNull(json, KEY_LONGITUDE, getLongitude());

            JsonHelper.jsonPutWithNull(json, KEY_NOTES, getNotes());
            JsonHelper.jsonPutWithNull(json, KEY_RANK, getRank());

            json.put(KEY_STATUS_ID, getStatusId());

            json.put(KEY_FORM_DATA, getFormData());

            //put all person properties in
            //noinspection ConstantConditions
            JsonHelper.addAllFrom(getDeprecatedPerson().toJson(), json);

        } catch (JSONException e) {
            //should never happen...
            throw new RuntimeException("We should not be failing to create JSON here: " + e.getMessage(), e);
        }

        return json;
    }

    public List<FormFieldValue> getFormFieldValues() {
        // Form values are shared among object types, so the query filters by the LEAD type code
        // and by this lead's id.
        return daoSession.getFormFieldValueDao().queryBuilder().where(
                FormFieldValueDao.Properties.ObjectType.eq(new FormFieldValue.ObjectType.Converter().convertToDatabaseValue(FormFieldValue.ObjectType.LEAD)),
                FormFieldValueDao.Properties.ObjectId.eq(id)
        ).list();
    }

    /**
     * Groups the stored values into {formId: {fieldId: typedValue}}. For example, rows (f1, a) and
     * (f1, b) produce one "f1" object with keys a and b.
     */
    public JSONObject getFormData() {
        JSONObject formData = new JSONObject();
        List<FormFieldValue> formFieldValues = getFormFieldValues();

        for (FormFieldValue formFieldValue : formFieldValues) {
            String formId = formFieldValue.getFormId();
            String formFieldId = formFieldValue.getFormFieldId();
            String value = formFieldValue.getValue();

            // The form object is created on first use and reused for later fields of the same
            // form.
            JSONObject thisForm = formData.optJSONObject(formId);
            if (thisForm == null) {
                thisForm = new JSONObject();
                try {
                    formData.put(formId, thisForm);
                } catch (JSONException e) {
                    // If adding the form fails, only this value is skipped, and the loop continues
                    // with the next row.
                    Log.exception(new IllegalStateException("Error putting form " + formId + " in form data for lead " + getLeadId(), e));
                    continue;
                }
            }

            try {
                // JsonType.typeObjectFromString turns the stored string back into a typed JSON
                // value using the stored value type.
                thisForm.put(formFieldId, JsonType.typeObjectFromString(formFieldValue.getValueType(), value));
            } catch (JSONException e) {
                Log.exception(new IllegalStateException("Error putting form field " + formFieldId + " value " + value + " in form data for lead " +
                        getLeadId(), e));
            }
        }

        return formData;
    }

    public void updateLeadId(String newLeadId) {
        // Compares with null handling, so setting the same ID, or null over null, does not mark
        // the lead for update.
        if (!TextUtils.equals(leadId, newLeadId)) {
            leadId = newLeadId;
            markNeedsUpdate(false);
        }
    }

    /**
     * Checks whether the incoming JSON erases the address of this lead (latitude or longitude missing while this
     * lead has both). If it does, the problem is logged and the current address fields are copied into the JSON.
     *
     * @param json the {@link JSONObject} that is about to overwrite this lead.
     * @return true if an erased address was fixed.  false if no fix needed.
     */
    public boolean checkForErasedAddress(JSONObject json) {
        //check lat & lng since they are required to be part of an address
        Double latitude = getLatitude();
        Double longitude = getLongitude();
        // optDouble returns NaN for a missing or non-numeric key, and the check below uses NaN to
        // detect a dropped coordinate.
        double jsonLatitude = json.optDouble(KEY_LATITUDE);
        double jsonLongitude = json.optDouble(KEY_LONGITUDE);
        // A fix is needed only when this lead has both coordinates and the incoming JSON lacks at
        // least one. A lead without a position, or a complete incoming pair, returns false with no
        // side effects.
        if (!(latitude != null && longitude != null && (Double.isNaN(jsonLatitude) || Double.isNaN(jsonLongitude)))) {
            //no current position to lose, or the incoming position is complete
            return false;
        }

        //build current JSON for error logging
        JSONObject currentJson = toJson();
        String attemptedNewJson = "Error serializing JSON";
        String correctedNewJson = "Error serializing JSON";
        // If pretty-printing fails, both strings keep the "Error serializing JSON" placeholder,
        // because neither is assigned before both toString calls succeed.
        try {
            String attemptedJson = json.toString(2);
            correctedNewJson = currentJson.toString(2);
            attemptedNewJson = attemptedJson;
        } catch (JSONException e) {
            //consume
        }
        String changedFieldsString = changedFields(currentJson, json);
        Log.e(TAG, "Server erased lead address info for lead ID: " + getLeadId());
        Log.e(TAG, "Attempted changing to: " + attemptedNewJson);
        Log.e(TAG, "Correcting by keeping current address in: " + correctedNewJson);
        Log.e(TAG, "Changed fields: " + changedFieldsString);
        Log.exception(new IllegalStateException("Server erased lead address info for lead ID: " + getLeadId()));

        //keep the current address fields in the incoming JSON
        try {
            // putOpt does nothing when the value is null, so an address part missing from the
            // current lead leaves the incoming JSON's value for that key in place.
            json.putOpt(KEY_LATITUDE, currentJson.opt(KEY_LATITUDE));
            json.putOpt(KEY_LONGITUDE, currentJson.opt(KEY_LONGITUDE));
            json.putOpt("Street1", currentJson.opt("Street1"));
            json.putOpt("Street2", currentJson.opt("Street2"));
            json.putOpt("City", currentJson.opt("City"));
            json.putOpt("State", currentJson.opt("State"));
            json.putOpt("Zip", currentJson.opt("Zip"));
        } catch (JSONException e) {
            Log.exception(e);
        }
        return true;
    }

    /**
     * Returns a comma-separated list of keys whose values differ, used only for logging. Only keys
     * in oldJson are checked. For example, old {Notes:"a", Rank:"b"} against new {Notes:"a"}
     * yields "Rank".
     */
    private static String changedFields(JSONObject oldJson, JSONObject newJson) {
        List<String> changedFields = new ArrayList<>();

        Iterator<String> keys = oldJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object oldValue = oldJson.opt(key);
            Object currentValue = newJson.opt(key);

            // A nested object is compared in both directions, so a key added on either side marks
            // the parent key as changed. A nested object replaced by a non-object counts as
            // changed outright.
            if (oldValue instanceof JSONObject) {
                if (currentValue instanceof JSONObject) {
                    JSONObject oldJsonValue = (JSONObject) oldValue;
                    JSONObject newJsonValue = (JSONObject) currentValue;
                    String nestedJsonChanges1 = changedFields(oldJsonValue, newJsonValue);
                    String nestedJsonChanges2 = changedFields(newJsonValue, oldJsonValue);
                    if (!nestedJsonChanges1.isEmpty() || !nestedJsonChanges2.isEmpty()) {
                        changedFields.add(key);
                    }
                } else {
                    changedFields.add(key);
                }
            } else {
                if (!Objects.equals(oldValue, currentValue)) {
                    changedFields.add(key);
                }
            }
        }

        // LeadID and Share are dropped from the result, so they never show up in the
        // changed-fields log.
        changedFields.remove(KEY_LEAD_ID);
        changedFields.remove(KEY_SHARE);

        String separator = ", ";
        return Joiner.on(separator).join(changedFields);
    }

    /**
     * Overwrites the lead from a server record and rebuilds its related rows. The lead must be
     * attached, because it uses daoSession and its own id for the relation rows. dataPointsJson is
     * not read here.
     */
    public void updateFromJson(JSONObject json, JSONObject dataPointsJson, Date dateModified) throws JSONException {
        setEventId(JsonHelper.optString(json, KEY_CAL_EVENT_ID));

        // The server sends seconds; 0 or a missing key clears the appointment. For example, 60
        // becomes a Date of 60,000 ms.
        long appointment = json.optLong(KEY_APPOINTMENT);
        if (appointment > 0) {
            setAppointment(new Date(appointment * 1000));
        } else {
            setAppointment(null);
        }

        // getString throws when OwnerID is absent, so a record without an owner aborts the update
        // here. By then the event ID and appointment fields have already been changed.
        setOwnerId(json.getString(KEY_OWNER_ID));

        setAccessRoleIdManual(JsonHelper.optString(json, KEY_ROLE_ID_MANUAL));
        List<DeprecatedLeadAccessRoleId> leadIds = updateAccessRoleIdsAuto(json.optJSONArray(KEY_ROLE_ID_AUTO));
        List<DeprecatedLeadAccessRoleId> sharedWithUserRoleIds = updateSharedWithUsers(json.optJSONObject(KEY_SHARED_WITH));
        // Role rows for the lead and for its shared users are inserted together in one
        // transaction. The shared users themselves were already inserted, so each role row can
        // carry its user's id.
        daoSession.getDeprecatedLeadAccessRoleIdDao().insertInTx(Iterables.concat(leadIds, sharedWithUserRoleIds));

        // optLong yields 0 when DateCreated is missing, so such a record sets the creation date to
        // the epoch.
        long millisecondsSinceEpoch = json.optLong(KEY_DATE_CREATED);
        setDateCreated(new Date(millisecondsSinceEpoch));


        setPosition(json.optDouble(KEY_LATITUDE), json.optDouble(KEY_LONGITUDE));

        setNotes(JsonHelper.optString(json, KEY_NOTES));
        setRank(JsonHelper.optString(json, KEY_RANK));
        setStatusId(JsonHelper.optString(json, KEY_STATUS_ID));

        //hook up to person
        if (getDeprecatedPerson() == null) {
            DeprecatedPerson newPerson = DeprecatedPerson.newDeprecatedPerson(daoSession);
            setDeprecatedPerson(newPerson);
            newPerson.setDeprecatedLead(this);
        }

        @SuppressWarnings("ConstantConditions")
        DeprecatedPerson existingPerson = getDeprecatedPerson();
        existingPerson.updateFromJson(json);

        // A missing or non-object FormData removes all stored form values for this lead.
        updateFormData(json.optJSONObject(KEY_FORM_DATA));

        setDateModified(dateModified);

        // Calendar and reminder updates run after every field is set, because event title,
        // location, description and alarm time read those fields.
        updateCalendarEventIfNecessary();
        updateAppointmentReminderAccordingToSettings();

        markNeedsUpdate(false);
    }

    /**
     * Replace-all update: every stored value for this lead is deleted before the incoming ones are
     * inserted, so a field removed on the server disappears locally.
     */
    private void updateFormData(JSONObject formData) throws JSONException {
        FormFieldValueDao formFieldValueDao = daoSession.getFormFieldValueDao();

        List<FormFieldValue> formFieldValues = getFormFieldValues();
        if (!formFieldValues.isEmpty()) {
            formFieldValueDao.deleteInTx(formFieldValues);
        }

        List<FormFieldValue> fieldValuesToInsert = new ArrayList<>();

        if (formData != null) {
            FormData formData1 = new FormData(formData);

            for (String formId : formData1.forms.keySet()) {
                Map<String, Pair<JsonType, String>> form = formData1.forms.get(formId);
                for (String fieldId : form.keySet()) {
                    Pair<JsonType, String> fieldValueType = form.get(fieldId);
                    FormFieldValue formFieldValue = new FormFieldValue();
                    formFieldValue.setFormFieldId(fieldId);
                    formFieldValue.setFormId(formId);
                    // Values are tied to the lead by its database id, the same key
                    // getFormFieldValues filters on.
                    formFieldValue.setObjectId(getId());
                    formFieldValue.setObjectType(FormFieldValue.ObjectType.LEAD);
                    formFieldValue.setValueType(fieldValueType.first);
                    formFieldValue.setValue(fieldValueType.second);
                    fieldValuesToInsert.add(formFieldValue);
                }
            }
        }

        formFieldValueDao.insertInTx(fieldValuesToInsert);
    }

    /**
     * Parsed form payload: form ID → field ID → (JSON type, value as text). updateFormData turns
     * it into database rows.
     */
    public static class FormData {
        public Map<String, Map<String, Pair<JsonType, String>>> forms;

        public FormData(JSONObject formDataJson) throws JSONException {
            forms = new HashMap<>();

            Iterator<String> formIds = formDataJson.keys();
            // Iterates by count while advancing the key iterator, so each key is visited exactly
            // once.
            for (int iForm = 0; iForm < formDataJson.length(); iForm++) {
                String formId = formIds.next();
                JSONObject formJson = formDataJson.getJSONObject(formId);

                Map<String, Pair<JsonType, String>> form = new HashMap<>();
                
                Iterator<String> formFieldIds = formJson.keys();
                for (int i = 0; i < formJson.length(); i++) {
                    String formFieldId = formFieldIds.next();
                    Object value = formJson.get(formFieldId);

                    // The type is recorded separately because every value is then stored as text,
                    // and getFormData needs the type to rebuild it.
                    JsonType jsonType = JsonType.valueOf(value);
                    //must be careful -- some server data is null and will come across as the String "null"
                    String stringValue = value.toString();
                    // A JSON null therefore becomes the text "null" together with its null type,
                    // rather than a Java null.
                    form.put(formFieldId, new Pair<>(jsonType, stringValue));
                }

                forms.put(formId, form);
            }
        }
    }

    /**
     * Removes the lead's existing auto role rows and builds, without inserting, one new row per
     * entry of the array. The caller inserts the returned rows.
     */
    private List<DeprecatedLeadAccessRoleId> updateAccessRoleIdsAuto(JSONArray accessRolesArray) throws JSONException {
        DeprecatedLeadAccessRoleIdDao leadAccessRoleIdDao = daoSession.getDeprecatedLeadAccessRoleIdDao();
        //delete old ones
        List<DeprecatedLeadAccessRoleId> existingRoles = getAccessRoleIdsAuto();
        if (!existingRoles.isEmpty()) {
            leadAccessRoleIdDao.deleteInTx(existingRoles);
        }
        //force de-caching
        resetAccessRoleIdsAuto();

        //insert new ones, if applicable
        if (accessRolesArray != null) {
            List<DeprecatedLeadAccessRoleId> newAccessRoleIds = new ArrayList<>(accessRolesArray.length());
            for (int i = 0; i < accessRolesArray.length(); i++) {
                String accessRoleId = accessRolesArray.getString(i);
                DeprecatedLeadAccessRoleId leadAccessRoleId = new DeprecatedLeadAccessRoleId(accessRoleId);
                leadAccessRoleId.setLeadAccessRoleIdLeadId(id);
                newAccessRoleIds.add(leadAccessRoleId);
            }
            accessRoleIdsAuto = newAccessRoleIds;
            return accessRoleIdsAuto;
        } else {
            // With no array, an empty list is returned, so the caller's combined insert still
            // works.
            return new ArrayList<>();
        }
    }

    /**
     * Rebuilds the lead's sharing from the SharedWith object. Old auto and manual rows are handed
     * to an asynchronous deep delete, and new rows are inserted right away.
     */
    private List<DeprecatedLeadAccessRoleId> updateSharedWithUsers(JSONObject sharedWithUsers) throws JSONException {
        Map<String, Map<String, DeprecatedSharedWithUser>> sharedWithUserMap;

        //delete existing relationships
        RelatedEntity.deleteAllDeepAsync(Iterables.concat(getSharedWithAuto(), getSharedWithManual()));

        //insert new
        sharedWithUserMap = insertSharedWithUsers(sharedWithUsers);
        return createSharedWithUserLeadAccessRoleIds(sharedWithUsers, sharedWithUserMap);
    }

    /**
     * Inserts up to two rows per user, an auto row when RoleIDAuto is an array and a manual row
     * when RoleIDManual is present. Each row is also recorded in a map keyed first by bucket, then
     * by user ID, and in the matching cache list.
     */
    private Map<String, Map<String, DeprecatedSharedWithUser>> insertSharedWithUsers(JSONObject sharedWithUsers) throws JSONException {
        sharedWithAuto = new ArrayList<>();
        sharedWithManual = new ArrayList<>();

        Map<String, Map<String, DeprecatedSharedWithUser>> sharedWithUserMap = new HashMap<>();
        sharedWithUserMap.put(KEY_ROLE_ID_AUTO, new HashMap<>());
        sharedWithUserMap.put(KEY_ROLE_ID_MANUAL, new HashMap<>());

        List<DeprecatedSharedWithUser> dbSharedWithUsers = new ArrayList<>();

        // Example: {"u1": {"RoleIDAuto": ["r1","r2"], "RoleIDManual": "r3"}} produces two rows for
        // u1, one auto and one manual.
        for (Iterator<String> i = sharedWithUsers.keys(); i.hasNext(); ) {
            String userId = i.next();
            JSONObject roleJson = sharedWithUsers.getJSONObject(userId);

            JSONArray autoRoleIds = roleJson.optJSONArray(KEY_ROLE_ID_AUTO);
            if (autoRoleIds != null) {
                DeprecatedSharedWithUser newSharedWithUserAuto = new DeprecatedSharedWithUser();
                newSharedWithUserAuto.setUserId(userId);
                newSharedWithUserAuto.setSharedWithUserAutoLeadId(id);
                dbSharedWithUsers.add(newSharedWithUserAuto);
                sharedWithUserMap.get(KEY_ROLE_ID_AUTO).put(userId, newSharedWithUserAuto);
                sharedWithAuto.add(newSharedWithUserAuto);
            }

            String manualRoleId = JsonHelper.optString(roleJson, KEY_ROLE_ID_MANUAL);
            if (manualRoleId != null) {
                DeprecatedSharedWithUser newSharedWithUserManual = new DeprecatedSharedWithUser();
                newSharedWithUserManual.setUserId(userId);
                newSharedWithUserManual.setSharedWithUserManualLeadId(id);
                dbSharedWithUsers.add(newSharedWithUserManual);
                sharedWithUserMap.get(KEY_ROLE_ID_MANUAL).put(userId, newSharedWithUserManual);
                sharedWithManual.add(newSharedWithUserManual);
            }
        }

        // The batch insert assigns database ids, which createSharedWithUserLeadAccessRoleIds reads
        // from the returned map, so this must run first.
        daoSession.getDeprecatedSharedWithUserDao().insertInTx(dbSharedWithUsers);
        return sharedWithUserMap;
    }

    /**
     * Builds, without inserting, one role row per auto role ID and one per manual role ID, each
     * pointing at the inserted shared-user row. For the u1 example above, r1 and r2 point at the
     * auto row and r3 at the manual row.
     */
    private List<DeprecatedLeadAccessRoleId> createSharedWithUserLeadAccessRoleIds(
            JSONObject sharedWithUsers,
            Map<String, Map<String, DeprecatedSharedWithUser>> sharedWithUserMap
    ) throws JSONException {
        List<DeprecatedLeadAccessRoleId> leadAccessRoleIds = new ArrayList<>();

        // Walks the same JSON as insertSharedWithUsers with the same presence tests, so every
        // lookup in the map finds a row.
        for (Iterator<String> i = sharedWithUsers.keys(); i.hasNext(); ) {
            String userId = i.next();
            JSONObject roleJson = sharedWithUsers.getJSONObject(userId);

            JSONArray autoRoleIds = roleJson.optJSONArray(KEY_ROLE_ID_AUTO);
            if (autoRoleIds != null) {
                Long sharedWithUserAutoId = sharedWithUserMap.get(KEY_ROLE_ID_AUTO).get(userId).getId();
                for (int j = 0; j < autoRoleIds.length(); j++) {
                    String autoRoleId = autoRoleIds.getString(j);
                    DeprecatedLeadAccessRoleId leadAccessRoleId = new DeprecatedLeadAccessRoleId(autoRoleId);
                    leadAccessRoleId.setLeadAccessRoleIdSharedWithUserId(sharedWithUserAutoId);
                    leadAccessRoleIds.add(leadAccessRoleId);
                }
            }

            String manualRoleId = JsonHelper.optString(roleJson, KEY_ROLE_ID_MANUAL);
            if (manualRoleId != null) {
                DeprecatedSharedWithUser sharedWithUserManual = sharedWithUserMap.get(KEY_ROLE_ID_MANUAL).get(userId);
                DeprecatedLeadAccessRoleId leadAccessRoleId = new DeprecatedLeadAccessRoleId(manualRoleId);
                leadAccessRoleId.setLeadAccessRoleIdSharedWithUserId(sharedWithUserManual.getId());
                leadAccessRoleIds.add(leadAccessRoleId);
            }
        }

        return leadAccessRoleIds;
    }

    public LeadStatus getLeadStatus() {
        // Status objects come from the global cache by ID and can be null for an unknown status;
        // the marker methods below call it without a null check.
        return Application.getGlobalCache().getLeadStatusWithId(getStatusId());
    }

    public User getLeadOwner() {
        return OrgUserUtils.INSTANCE.getUserByUserId(ownerId);
    }

    public int getLeadOwnersColor() {
        User owner = getLeadOwner();
        // Unknown owners give 0; otherwise the user's stored colour integer is converted with
        // ColorUtils.
        return owner == null ? 0 : ColorUtils.integerAsColor(owner.getColorAsInteger());
    }

    /**
     * A lead is shared when it is owned by someone other than the signed-in user. The result is
     * computed on the first call and kept for the life of this object.
     */
    public boolean isSharedLead() {
        if (isSharedLead == null) {
            isSharedLead = !TextUtils.equals(ownerId, Application.getGlobalCache().getUser().getId());
        }
        return isSharedLead;
    }

    public Size getMarkerSize() {
        // Shared leads use the owner-coloured marker variant and own leads the plain one; the same
        // rule holds for the selected size and both image descriptors below.
        if (isSharedLead()) {
            return getLeadStatus().getMarkerSharedSize(getLeadOwnersColor());
        } else {
            return getLeadStatus().getMarkerSize();
        }
    }

    public Size getMarkerSelectedSize() {
        if (isSharedLead()) {
            return getLeadStatus().getMarkerSharedSelectedSize(getLeadOwnersColor());
        } else {
            return getLeadStatus().getMarkerSelectedSize();
        }
    }

    @Override
    public BitmapDescriptor getMarkerImageDescriptor() {
        if (isSharedLead()) {
            return getLeadStatus().getMarkerSharedImageDescriptor(getLeadOwnersColor());
        } else {
            return getLeadStatus().getMarkerImageDescriptor();
        }
    }

    @Override
    public BitmapDescriptor getMarkerSelectedImageDescriptor() {
        if (isSharedLead()) {
            return getLeadStatus().getMarkerSharedSelectedImageDescriptor(getLeadOwnersColor());
        } else {
            return getLeadStatus().getMarkerSelectedImageDescriptor();
        }
    }

    public void modifyPosition(LatLng newPosition) {
        modifyPosition(newPosition.latitude, newPosition.longitude);
    }

    /**
     * Only runs when isEditable() is true. An unchanged position returns early, so the lead is not
     * marked for update.
     */
    public void modifyPosition(double latitude, double longitude) {
        if (!isEditable()) {
            return;
        } else if (this.latitude != null && this.longitude != null && this.latitude == latitude && this.longitude == longitude) {
            return;
        }

        setPosition(latitude, longitude);
        markNeedsUpdate();
    }

    /**
     * The status is changed only when editable and different. The calendar event is refreshed only
     * when the person has no name, because getTitle then falls back to the status name.
     */
    public void modifyStatusId(String newStatusId) {
        if (isEditable() && !TextUtils.equals(newStatusId, statusId)) {
            statusId = newStatusId;

            boolean sendEditToDevice = false;
            // Without a name, the calendar event title falls back to the status
            DeprecatedPerson person = getDeprecatedPerson();
            //noinspection ConstantConditions
            if (TextUtils.isEmpty(person.getFirstName()) && TextUtils.isEmpty(person.getLastName())) {
                sendEditToDevice = true;
            }
            if (sendEditToDevice) {
                updateCalendarEventIfNecessary();
            }
            markNeedsUpdate();
        }
    }

    /**
     * Stores the new manual role and flags the lead for sync only when editable and the value
     * actually changes.
     */
    public void modifyAccessRoleIdManual(String newAccessRoleIdManual) {
        if (isEditable() && !TextUtils.equals(newAccessRoleIdManual, accessRoleIdManual)) {
            accessRoleIdManual = newAccessRoleIdManual;
            markNeedsUpdate();
        }
    }

    /**
     * Gives newOwnerId a manual share on this lead with role newRole. It reuses the existing share
     * row and its single role row when present, or creates either one, and throws when more than
     * one manual role exists.
     */
    public void modifySharedWithManual(String newOwnerId, DeprecatedLeadAccessRole newRole) {
        if (isEditable()) {
            DeprecatedSharedWithUser sharedWithUser = getSharedWithUserManualQuery(newOwnerId, this.id).unique();
            if (sharedWithUser == null) {
                sharedWithUser = new DeprecatedSharedWithUser();
                sharedWithUser.setUserId(newOwnerId);
                sharedWithUser.setSharedWithUserManualLeadId(this.id);
                Application.getDaoSession().insert(sharedWithUser);
            }

            DeprecatedLeadAccessRoleId leadAccessRoleId;
            if (sharedWithUser.getAccessRoleIds().isEmpty()) {
                leadAccessRoleId = new DeprecatedLeadAccessRoleId();
                leadAccessRoleId.setLeadAccessRoleIdSharedWithUserId(sharedWithUser.getId());
                // Clears the cached role list after the new role row is linked, so later reads
                // query the database again.
                sharedWithUser.resetAccessRoleIds();
            } else if (sharedWithUser.getAccessRoleIds().size() == 1) {
                leadAccessRoleId = sharedWithUser.getAccessRoleIds().get(0);
            } else {
                throw new IllegalStateException("There should only be one manual access role");
            }
            leadAccessRoleId.setRoleId(newRole.getRoleId());
            // A role row without an id has not been saved yet and is inserted; an existing row is
            // updated in place.
            if (leadAccessRoleId.getId() == null) {
                Application.getDaoSession().insert(leadAccessRoleId);
            } else {
                Application.getDaoSession().update(leadAccessRoleId);
            }

            // The lead is saved through update(), which needs an attached entity. The cached
            // manual list is reset so the changed share is loaded fresh.
            updateDateModified();
            update();
            resetSharedWithManual();
        }
    }

    /**
     * The query is built once with null placeholders. Its parameters are set on the copy returned
     * by forCurrentThread, so threads do not overwrite each other's values. Parameter 0 is the
     * user ID, parameter 1 the lead's database id.
     */
    private synchronized static Query<DeprecatedSharedWithUser> getSharedWithUserManualQuery(String ownerId, Long leadId) {
        if (sSharedWithUserQuery == null) {
            QueryBuilder<DeprecatedSharedWithUser> queryBuilder = Application.getDaoSession().getDeprecatedSharedWithUserDao().queryBuilder();
            sSharedWithUserQuery = queryBuilder.where(
                    DeprecatedSharedWithUserDao.Properties.UserId.eq(null),
                    DeprecatedSharedWithUserDao.Properties.SharedWithUserManualLeadId.eq(null)
            ).build();
        }

        Query<DeprecatedSharedWithUser> query = sSharedWithUserQuery.forCurrentThread();
        query.setParameter(0, ownerId);
        query.setParameter(1, leadId);
        return query;
    }

    /**
     * Null and empty notes count as equal. A change stores null as "", updates the calendar
     * description and flags the lead.
     */
    public void modifyNotes(String newNotes) {
        if (!isEditable()) {
            return;
        } else if (!TextUtilities.stringEqualsWithNullEquivalentToEmpty(newNotes, notes)) {
            notes = newNotes == null ? "" : newNotes;
            updateCalendarEventIfNecessary();
            markNeedsUpdate();
        }
    }

    /**
     * The opposite convention to notes: an empty rank is stored as null, and a null rank stays
     * null.
     */
    public void modifyRank(String newRank) {
        if (!isEditable()) {
            return;
        } else if (!TextUtilities.stringEqualsWithNullEquivalentToEmpty(newRank, rank)) {
            rank = newRank != null && newRank.equals("") ? null : newRank;
            markNeedsUpdate();
        }
    }


    /**
     * An appointment change moves both the calendar event and the reminder before the lead is
     * flagged for sync.
     */
    public void modifyAppointment(Date newAppointment) {
        //changing appointment triggers a calendar event update
        if (!isEditable()) {
            return;
        } else if (!Objects.equals(newAppointment, appointment)) {
            appointment = newAppointment;
            updateCalendarEventIfNecessary();
            updateAppointmentReminderAccordingToSettings();
            markNeedsUpdate();
        }
    }

    public void modifyEventId(String newEventId) {
        //changing eventId does not trigger a calendar event update
        if (!isEditable()) {
            return;
        } else if (!TextUtilities.stringEqualsWithNullEquivalentToEmpty(newEventId, eventId)) {
            // Null is stored as "", which updateCalendarEvent treats like a missing ID.
            eventId = newEventId == null ? "" : newEventId;
            markNeedsUpdate();
        }
    }

    /** Convenience method for all appointment updates -- these will update alarms based on changes to this lead. */
    public void updateAppointmentReminderAccordingToSettings() {
        Context context = Application.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference holds minutes before the appointment as text, and "-1", the default,
        // means reminders are off.
        String minutesToAppointment = prefs.getString("pref_ownLeadAppointmentReminders", "-1");
        if (!minutesToAppointment.equals("-1")) {
            updateAppointmentReminder(minutesToAppointment);
        } else {
            removeAppointmentReminder();
        }
    }

    /**
     * The string must parse as an integer, or parseInt throws. Without an appointment the existing
     * reminder is cancelled.
     */
    private void updateAppointmentReminder(String minutesToAppointment) {
        if (appointment == null) {
            removeAppointmentReminder();
            return;
        }

        Calendar alarmCal = Calendar.getInstance();
        alarmCal.setTime(appointment);
        // Calendar is lenient by default, so a negative minute rolls back into the previous hour.
        // For example, 10:05 with "30" sets minute -25, which normalizes to 09:35.
        alarmCal.set(Calendar.MINUTE, alarmCal.get(Calendar.MINUTE) - Integer.parseInt(minutesToAppointment));

        // Alarms whose time has already passed are not scheduled, and any earlier alarm is left as
        // it was.
        if (alarmCal.after(Calendar.getInstance())) {
            ScheduleClient scheduleClient = Application.getScheduleClient();
            if (scheduleClient != null) {
                Bundle intentExtrasBundle = new Bundle();
                intentExtrasBundle.putLong("com.ralsario.android.sales.universal.notifications.INTENT_LEAD_ID", getId());
                intentExtrasBundle.putString("com.ralsario.android.sales.universal.notifications.INTENT_MINUTES_TO_APPOINTMENT", minutesToAppointment);
                intentExtrasBundle.putBoolean("com.ralsario.android.sales.universal.notifications.INTENT_NOTIFY", true);
                // The lead's database id, cut to an int, is the alarm ID;
                // removeAppointmentReminder cancels by the same value.
                intentExtrasBundle.putInt("com.ralsario.android.sales.universal.notifications.ALARM_ID", getId().intValue());
                NotifyService.setAlarmTypeInSharedPrefs(Long.toString(getId()), "appointment_reminder_notification");
                intentExtrasBundle.putInt("com.ralsario.android.sales.universal.notifications.INTENT_COLOR", getLeadOwnersColor());

                intentExtrasBundle.putBoolean("com.ralsario.android.sales.universal.notifications.ALARM_WAKE_UP", true);

                scheduleClient.setAlarmForNotification(alarmCal, intentExtrasBundle);
            } else {
                Log.i(TAG, "Schedule service is unbound, can't set alarm for appointment notification.");
            }
        }
    }

    /**
     * Cancels the alarm keyed by this lead's id. When the schedule client is not bound, nothing is
     * cancelled.
     */
    public void removeAppointmentReminder() {
        ScheduleClient scheduleClient = Application.getScheduleClient();
        if (scheduleClient != null) {
            scheduleClient.removeAlarmForNotification(getId().intValue());
        }
    }

    public void updateCalendarEventIfNecessary() {
        // Only leads owned by the signed-in user are mirrored into the device calendar.
        if (isSharedLead()) {
            //shared leads cannot interact with the Android calendar.
            return;
        }
        Context context = Application.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Calendar mirroring is off unless the user enabled the preference, which defaults to
        // false.
        Boolean appointmentUpdateOn = prefs.getBoolean("pref_appointmentsSyncToCalendar", false);
        if (appointmentUpdateOn) {
            updateCalendarEvent();
        }
    }

    private void updateCalendarEvent() {
        // Event IDs that arrived as the text "null" are cleared here so they are not used for
        // lookups.
        if (eventId != null && eventId.equalsIgnoreCase("null")) {
            //treat the literal string "null" as no event id
            eventId = null;
        }

        // Cases are checked in order: no appointment removes the event, then a known local row is
        // updated. An empty or placeholder UID creates a new event, and any other UID is searched
        // for.
        if (appointment == null) {
            removeCalendarEvent();
        } else if (localEventId != null) {
            updateEventFromLocalId();
        } else if (TextUtils.isEmpty(eventId) || TextUtils.equals(eventId, LOCAL_PLACEHOLDER_EVENT_ID)) {
            //does NOT have a value of eventId
            createEvent();
        } else {
            updateEventFromUid();
        }
    }

    /**
     * Reads the calendar ID of the stored local event. If that row no longer exists, localEventId
     * is cleared so the next update searches by UID or creates a new event.
     */
    private void updateEventFromLocalId() {
        Context context = Application.getInstance();
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{
                CalendarContract.Events.CALENDAR_ID
        };

        Cursor cursor = null;
        try {
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, localEventId);
            cursor = cr.query(uri, projection, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                long calendarId = cursor.getLong(0);
                updateEventFromLocalId(calendarId);
            } else {
                Log.e(TAG, "Failed to find event with local ID: " + localEventId);
                localEventId = null;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void updateEventFromLocalId(long calendarId) {
        ContentResolver cr = Application.getInstance().getContentResolver();
        Uri updateEventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, localEventId);
        ContentValues eventValues = calendarEventContentValues(calendarId);

        int updateCount = cr.update(updateEventUri, eventValues, null, null);
        Log.d(TAG, "Updated " + updateCount + " calendar events from localEventId: " + localEventId);

        // Anything other than exactly one updated row drops the local ID, so the row is not
        // assumed to exist.
        if (updateCount != 1) {
            Log.e(TAG, "Failed to update event with local ID: " + localEventId);
            localEventId = null;
        }
    }

    /**
     * Finds the event by its sync UID, remembers its local row ID and updates it. When nothing
     * matches, or calendar permission is missing, nothing happens.
     */
    private void updateEventFromUid() {
        Cursor cursor = null;
        String[] eventProjection = new String[]{
                CalendarContract.Events._ID,
                CalendarContract.Events.CALENDAR_ID,
        };

        try {
            cursor = findEvent(eventProjection);

            if (cursor != null && cursor.moveToFirst()) {
                localEventId = cursor.getLong(0);
                updateEventFromLocalId(cursor.getLong(1));
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void createEvent() {
        Context context = Application.getInstance();
        ContentResolver cr = context.getContentResolver();


        Cursor c = null;

        try {
            String[] calProjection = new String[]{
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.ACCOUNT_TYPE,
                    CalendarContract.Calendars.IS_PRIMARY
            };

            boolean calendarFound = false;

            if (PermissionsUtils.checkPermission(context, Manifest.permission.READ_CALENDAR)) {
                // Calendars are ordered by _ID, so the fallback below picks the lowest-numbered
                // one.
                c = cr.query(CalendarContract.Calendars.CONTENT_URI, calProjection, null, null, CalendarContract.Calendars._ID);
            } else {
                notifyUserNoCalendarFound(R.string.need_calendar);
                return;
            }
            if (c == null) {
                //no calendars, no event creation
                notifyUserNoCalendarFound(R.string.error_no_calendar);
                return;
            }
            //check for primary calendar
            for (int i = 0; i < c.getCount(); i++) {
                c.moveToPosition(i);
                // IS_PRIMARY is read as text and only "1" counts. Calendars with a null value are
                // skipped.
                String isPrimary = c.getString(3);
                if (isPrimary == null) {
                    continue;
                }
                if (isPrimary.equals("1")) {
                    calendarFound = true;
                    insertEvent(c.getLong(0), c.getString(1), c.getString(2), cr);
                    break;
                }
            }

            //no primary calendar found, use first calendar
            if (!calendarFound) {
                if (c.moveToFirst()) {
                    insertEvent(c.getLong(0), c.getString(1), c.getString(2), cr);
                } else {
                    notifyUserNoCalendarFound(R.string.error_no_calendar);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void notifyUserNoCalendarFound(int messageId) {
        // The toast is posted to the main thread because callers may run elsewhere. The lambda
        // returns Unit.INSTANCE to satisfy the Kotlin function type.
        ThreadUtils.runOnMain(() -> {
            Toast.makeText(Application.getInstance(), messageId, Toast.LENGTH_LONG).show();
            return Unit.INSTANCE;
        });
    }

    private void insertEvent(long id, String accountName, String accountType, ContentResolver cr) {

        if (PermissionsUtils.checkPermission(Application.getInstance(), Manifest.permission.READ_CALENDAR)) {
            Uri calendarEventUri = cr.insert(CalendarContract.Events.CONTENT_URI, calendarEventContentValues(id));

            // The URI returned by the provider ends in the new event's row ID, which becomes
            // localEventId.
            localEventId = Long.valueOf(calendarEventUri.getLastPathSegment());
            Account[] accounts = AccountManager.get(Application.getInstance()).getAccountsByType(accountType);
            for (Account account : accounts) {
                if (account.name.equals(accountName)) {
                    // For a syncable calendar account a manual sync is requested, so the server
                    // can assign a UID that setEventIdFromLocalEventId reads later. Otherwise the
                    // placeholder ID is recorded through modifyEventId and the case is logged.
                    if (ContentResolver.getIsSyncable(account, CalendarContract.Calendars.CONTENT_URI.getAuthority()) > 0) {
                        Bundle settingsBundle = new Bundle();
                        settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                        ContentResolver.requestSync(account, CalendarContract.Calendars.CONTENT_URI.getAuthority(), settingsBundle);
                    } else {
                        modifyEventId(LOCAL_PLACEHOLDER_EVENT_ID);
                        Log.d(TAG, "accountType = " + accountType);
                        Log.d(TAG, "LOCAL_PLACEHOLDER_EVENT_ID = " + LOCAL_PLACEHOLDER_EVENT_ID);
                        Log.exception(new RuntimeException("Calendar is a local non-synced calendar, won't get a UID"));
                    }
                }
            }
        } else {
            notifyUserNoCalendarFound(R.string.need_calendar);
        }
    }

    private ContentValues calendarEventContentValues(long calId) {
        Context context = Application.getInstance();
        // The description's first line is either the no-phone text or the person's phone number
        // wrapped in the phone_prefix format.
        String phone = context.getString(R.string.no_phone);
        @SuppressWarnings("ConstantConditions")
        String phone2 = getDeprecatedPerson().getAPhoneNumber();
        if (phone2 != null) {
            phone = context.getString(R.string.phone_prefix, getDeprecatedPerson().getAPhoneNumber());
        }

        String note = getNotes();
        if (note == null) {
            note = "";
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calId);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // getAppointment() must be non-null here; updateCalendarEvent only reaches this path after
        // checking it.
        values.put(CalendarContract.Events.DTSTART, getAppointment().getTime());
        values.put(CalendarContract.Events.DTEND, getAppointment().getTime() + APPOINTMENT_DURATION);
        values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        values.put(CalendarContract.Events.TITLE, generateAppointmentTitle());
        values.put(CalendarContract.Events.DESCRIPTION, phone + "\n" + note);
        values.put(CalendarContract.Events.EVENT_LOCATION, getDeprecatedPerson().getDeprecatedAddressNonNull().singleLineAddress());
        values.put(CalendarContract.Events.HAS_ALARM, false);
        return values;
    }

    private String generateAppointmentTitle() {
        String title = getTitle();
        String defaultTitle = Application.getInstance().getResources().getString(R.string.app_name);
        // An empty lead title gives just the app name; otherwise the result is "title - appName".
        if (title.equals("")) {
            return defaultTitle;
        } else {
            return title + " - " + defaultTitle;
        }
    }

    private String uidColumn(String accountType) {
        // Only the "com.google" account type has a known fallback column for the UID; every other
        // type returns null.
        if (TextUtils.equals(accountType, "com.google")) {
            return CalendarContract.Events.SYNC_DATA1;
        } else {
            return null;
        }
    }

    /**
     * Looks up the UID of the calendar event stored under the local event ID and sets it as the event ID.
     * Only done when there is a local event ID and no event ID yet.
     *
     * @return true if uid was found and set
     */
    public boolean setEventIdFromLocalEventId() {
        boolean result;
        // Skips when there is no local event to read or an event ID is already set, so an existing
        // UID is never overwritten.
        if (localEventId == null || eventId != null) {
            return false;
        }
        ContentResolver cr = Application.getInstance().getContentResolver();
        String[] projection = new String[]{
                CalendarContract.Calendars.ACCOUNT_TYPE,
                CalendarContract.Events.SYNC_DATA1,
                CalendarContract.Events.SYNC_DATA2,
                CalendarContract.Events.SYNC_DATA3,
                CalendarContract.Events.SYNC_DATA4,
                CalendarContract.Events.SYNC_DATA5,
                CalendarContract.Events.SYNC_DATA6,
                CalendarContract.Events.SYNC_DATA7,
                CalendarContract.Events.SYNC_DATA8,
                CalendarContract.Events.SYNC_DATA9,
                CalendarContract.Events.SYNC_DATA10,
                CalendarContract.Calendars.CAL_SYNC1,
                CalendarContract.Calendars.CAL_SYNC2,
                CalendarContract.Calendars.CAL_SYNC3,
                CalendarContract.Calendars.CAL_SYNC4,
                CalendarContract.Calendars.CAL_SYNC5,
                CalendarContract.Calendars.CAL_SYNC6,
                CalendarContract.Calendars.CAL_SYNC7,
                CalendarContract.Calendars.CAL_SYNC8,
                CalendarContract.Calendars.CAL_SYNC9,
                CalendarContract.Calendars.CAL_SYNC10,
                CalendarContract.Events.UID_2445,
        };

        Cursor cursor = null;
        try {
            cursor = cr.query(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, localEventId), projection, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // UID_2445 is the 22nd projection entry, so its zero-based index is 21. Adding or
                // removing projection columns means changing this index.
                int UIDindex = 21; // position of UID_2445 in the projection
                String theUID = cursor.getString(UIDindex);
                // An empty standard UID falls back to the account-specific column. For unknown
                // account types every sync column is logged instead.
                if (TextUtils.isEmpty(theUID)) {
                    String accountType = cursor.getString(0);
                    String theCol = uidColumn(accountType);
                    if (!TextUtils.isEmpty(theCol)) {
                        int index = cursor.getColumnIndexOrThrow(theCol);
                        theUID = cursor.getString(index);
                    } else {
                        Log.i(TAG, "AT=" + cursor.getString(0));
                        Log.i(TAG, "SD1=" + cursor.getString(1));
                        Log.i(TAG, "SD2=" + cursor.getString(2));
                        Log.i(TAG, "SD3=" + cursor.getString(3));
                        Log.i(TAG, "SD4=" + cursor.getString(4));
                        Log.i(TAG, "SD5=" + cursor.getString(5));
                        Log.i(TAG, "SD6=" + cursor.getString(6));
                        Log.i(TAG, "SD7=" + cursor.getString(7));
                        Log.i(TAG, "SD8=" + cursor.getString(8));
                        Log.i(TAG, "SD9=" + cursor.getString(9));
                        Log.i(TAG, "SD10=" + cursor.getString(10));
                        Log.i(TAG, "CS1=" + cursor.getString(11));
                        Log.i(TAG, "CS2=" + cursor.getString(12));
                        Log.i(TAG, "CS3=" + cursor.getString(13));
                        Log.i(TAG, "CS4=" + cursor.getString(14));
                        Log.i(TAG, "CS5=" + cursor.getString(15));
                        Log.i(TAG, "CS6=" + cursor.getString(16));
                        Log.i(TAG, "CS7=" + cursor.getString(17));
                        Log.i(TAG, "CS8=" + cursor.getString(18));
                        Log.i(TAG, "CS9=" + cursor.getString(19));
                        Log.i(TAG, "CS10=" + cursor.getString(20));

                        Log.exception(new RuntimeException("Unhandled calendar account type: " + accountType + " - Unknown UID location"));
                    }
                }
                if (!TextUtils.isEmpty(theUID)) {
                    // The UID is stored through modifyEventId, which only changes the field when
                    // isEditable() is true, yet the method still returns true.
                    modifyEventId(theUID);
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Use if you have reason to believe there is an event with the given event ID
     */
    public void removeCalendarEvent() {
        int deleteCount = 0;

        // A known local row ID is deleted directly; otherwise the row is looked up by UID first.
        // eventId is cleared only on that lookup path, and only after a successful delete.
        if (localEventId != null) {
            deleteCount = deleteEventViaLocalId();
        } else if (!TextUtils.isEmpty(eventId)) {
            Cursor cursor = null;
            try {
                cursor = findEvent(new String[]{CalendarContract.Events._ID});

                if (cursor != null && cursor.moveToFirst()) {
                    localEventId = cursor.getLong(0);
                    deleteCount = deleteEventViaLocalId();
                    if (deleteCount > 0) {
                        eventId = null;
                    } else {
                        Log.e(TAG, "Found event, but then failed to delete it!");
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // The count is logged only when an identifier is still set after the attempt.
        if (localEventId != null || !TextUtils.isEmpty(eventId)) {
            Log.d(TAG, "Deleted " + deleteCount + " calendar events");
        }
    }

    private int deleteEventViaLocalId() {
        // On success the local ID is cleared, so later updates stop targeting the deleted row.
        if (localEventId != null) {
            ContentResolver cr = Application.getInstance().getContentResolver();
            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, localEventId);
            int deleteCount = cr.delete(deleteUri, null, null);
            if (deleteCount > 0) {
                localEventId = null;
            }
            return deleteCount;
        } else {
            return 0;
        }
    }

    /**
     * Looks up events whose SYNC_DATA1 or UID_2445 equals eventId. It returns null when the ID is
     * empty or READ_CALENDAR is not granted, so callers must handle a null cursor.
     */
    private Cursor findEvent(String[] projection) {
        if (!TextUtils.isEmpty(eventId)) {
            ContentResolver cr = Application.getInstance().getContentResolver();
            String[] selectionArgs = new String[]{eventId};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The argument array is grown to two entries so the same event ID fills both
                // placeholders of the OR clause.
                selectionArgs = Arrays.copyOf(selectionArgs, 2);
                selectionArgs[selectionArgs.length - 1] = eventId;
            }
            String selectionClause = CalendarContract.Events.SYNC_DATA1 + "=? OR " + CalendarContract.Events.UID_2445 + "=?";

            if (PermissionsUtils.checkPermission(Application.getInstance(), Manifest.permission.READ_CALENDAR)) {
                return cr.query(CalendarContract.Events.CONTENT_URI, projection, selectionClause, selectionArgs, null);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public void setValueForKey(String key, String value) {
        // Only the lead ID is set on the lead itself; every other key is passed to the linked
        // person.
        switch (key) {
            case KEY_LEAD_ID:
                setLeadId(value);
                break;
            default:
                getDeprecatedPerson().setValueFromKey(key, value);
                break;
        }
    }

    public String getValueForKey(String key) {
        // Lead ID and status ID are read from the lead; any other key is answered by the linked
        // person.
        switch (key) {
            case KEY_LEAD_ID:
                return getLeadId();
            case KEY_STATUS_ID:
                return getStatusId();
            default:
                return getDeprecatedPerson().getValueForKey(key);
        }
    }

    @Override
    public void onDelete(boolean crossDevice) {
        // Deletions that must spread to other devices record the server lead ID with the sync
        // service's tracker. The calendar event and reminder are removed in every case.
        if (crossDevice) {
            LeadSyncService.getDeletedLeadIdTracker().addId(getLeadId());
        }

        removeCalendarEvent();
        removeAppointmentReminder();
    }

    @Override
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        // Everything deleted along with the lead: the person, both shared-user lists and the form
        // values. The set drops duplicates.
        Set<RelatedEntity> relatedEntities = new HashSet<>();
        relatedEntities.add(getDeprecatedPerson());
        relatedEntities.addAll(getSharedWithManual());
        relatedEntities.addAll(getSharedWithAuto());
        relatedEntities.addAll(getFormFieldValues());
        return relatedEntities;
    }

    @Override
    public Collection<SyncableEntity> getRelatedSyncableEntitiesToUpdate() {
        Set<SyncableEntity> relatedEntities = new HashSet<>();
        DeprecatedPerson person = getDeprecatedPerson();
        // Only an existing person is included, since the lazy load returns null when no row
        // matches leadPersonId.
        if (person != null) {
            relatedEntities.add(person);
        }
        return relatedEntities;
    }

    public void removeSharedWithManualUser(DeprecatedSharedWithUser sharedWithUserToRemove) {
        List<DeprecatedSharedWithUser> sharedWithUsers = getSharedWithManual();
        // Throws if the given row is not in the cached manual list. Otherwise the row is removed
        // from memory, deleted asynchronously with its dependents, and the lead is marked for
        // sync.
        if (!sharedWithUsers.contains(sharedWithUserToRemove)) {
            throw new IllegalStateException("Lead does not contain this SharedWithUser in sharedWithManual!");
        }
        sharedWithUsers.remove(sharedWithUserToRemove);
        sharedWithUserToRemove.deleteDeepAsync();
        markNeedsUpdate();
    }

    public void addSharedWithManualUser(DeprecatedSharedWithUser sharedWithUser) {
        //do not persist this addition right away, let the user save
        getSharedWithManual().add(sharedWithUser);
        markNeedsUpdate();
    }

    @Override
    public String getServerId() {
        // The server ID is the lead ID, so setServerId and updateLeadId write the same field.
        return leadId;
    }

    @Override
    public void setServerId(String serverId) {
        leadId = serverId;
    }

    public boolean isEditable() {
        return false;
    }
}
