/*
 * Holds a qualification record stored by QualificationDao, with a required to-one link to a
 * LeadContact through qualificationLeadContactId, plus static helpers that read lead data by field
 * key or pack it into JSON. __setDaoSession attaches the entity; until then delete, update,
 * refresh, and a getContact that has to load all throw DaoException. getContact caches the loaded
 * contact together with the key it was loaded for and reloads when that key changes, while
 * setContact updates the contact, the key and the cache marker together. The KEY_ constants are
 * the field names shared by getValueForKey and toJson.
 */
package com.ralsario.android.sales.universal.model;

import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.util.JsonHelper;
import com.ralsario.android.util.Log;

import org.greenrobot.greendao.DaoException;
import org.json.JSONException;
import org.json.JSONObject;

public class Qualification extends RelatedEntity {
    private static final String TAG = "Qualification";
    /* Constants for matching field mapping keys */
    public static final String KEY_STREET_1 = "street1";
    public static final String KEY_STREET_2 = "street2";
    public static final String KEY_CITY = "city";
    public static final String KEY_STATE = "state";
    public static final String KEY_ZIP = "zip";
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_LAST_NAME = "lastName";
    public static final String KEY_PHONE_PRIMARY = "phonePrimary";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_SSN = "ssn";
    public static final String KEY_DATE_OF_BIRTH = "dateOfBirth";
    public static final String KEY_LEAD_ID = "leadID";

    private Long id;
    private Integer color;
    private String source;
    private String qualifyDescription;
    private String qualifyState;
    private String conversationId;

    /**
     * A primitive long, so it reads 0 until set; setContact refuses null because this link cannot
     * be empty.
     */
    private long qualificationLeadContactId;
    private transient DaoSession daoSession;
    private transient QualificationDao myDao;

    private LeadContact contact;
    /**
     * The key the cached contact was loaded for; null means nothing has been resolved yet.
     */
    private transient Long contact__resolvedKey;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao as well, which makes the entity detached again.
        myDao = daoSession != null ? daoSession.getQualificationDao() : null;
    }
    @Override
    public Long getId() {
        return id;
    }
    @Override
    public void setId(Long id) {
        this.id = id;
    }
    public Integer getColor() {
        return color;
    }
    public void setColor(Integer color) {
        this.color = color;
    }
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public String getQualifyDescription() {
        return qualifyDescription;
    }
    public void setQualifyDescription(String qualifyDescription) {
        this.qualifyDescription = qualifyDescription;
    }
    public String getQualifyState() {
        return qualifyState;
    }
    public void setQualifyState(String qualifyState) {
        this.qualifyState = qualifyState;
    }
    public String getConversationId() {
        return conversationId;
    }
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
    public long getQualificationLeadContactId() {
        return qualificationLeadContactId;
    }
    public void setQualificationLeadContactId(long qualificationLeadContactId) {
        this.qualificationLeadContactId = qualificationLeadContactId;
    }
    /** To-one relationship, resolved on first access. */
    public LeadContact getContact()
    {
        // Reloads only when the cached key differs from the current one, e.g. cached 5 and key now
        // 7 loads contact 7; the load runs outside the lock, and only the paired assignment is
        // synchronized so contact and key change together.
        long __key = this.qualificationLeadContactId;
        if (contact__resolvedKey == null || !contact__resolvedKey.equals(__key))
        {
            __throwIfDetached();
            LeadContactDao targetDao = daoSession.getLeadContactDao();
            // If no row has this key the result is null, yet the key is still recorded, so no
            // reload happens until the key changes.
            LeadContact contactNew = targetDao.load(__key);
            synchronized (this)
            {
                contact = contactNew;
                contact__resolvedKey = __key;
            }
        }
        return contact;
    }
    /** called by internal mechanisms, do not call yourself. */
    public void setContact(LeadContact contact)
    {
        if (contact == null)
        {
            throw new DaoException(
                    "To-one property 'qualificationLeadContactId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this)
        {
            this.contact = contact;
            // Records the contact's id as both the link and the resolved key, so the next
            // getContact returns this object without a database load.
            qualificationLeadContactId = contact.getId();
            contact__resolvedKey = qualificationLeadContactId;
        }
    }
    /** Delete this object from the database. */
    public void delete() {
        // delete, update and refresh all go through myDao and so need the entity attached first.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Save changes to the database. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Refresh this object from the database. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /** Throws if this object is not attached to a DAO through a session. */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }
    @Override
    public DaoSession getDaoSession() { return daoSession; }

    public static String getValueForKey(Lead lead, String fieldKey) {
        String valueFromLead = "";
        // Switching on a String throws NullPointerException when fieldKey is null.
        switch(fieldKey) {
            case KEY_FIRST_NAME:
                // Name, phone, email, date of birth and SSN come from the primary contact, leadID
                // from the lead itself, and the address keys from getAddress(); a null from a
                // getter is returned as null.
                valueFromLead = lead.getPrimaryContact().getFirstName();
                break;
            case KEY_LAST_NAME:
                valueFromLead = lead.getPrimaryContact().getLastName();
                break;
            case KEY_PHONE_PRIMARY:
                valueFromLead = lead.getPrimaryContact().getPhonePrimary();
                break;
            case KEY_EMAIL:
                valueFromLead = lead.getPrimaryContact().getEmail();
                break;
            case KEY_DATE_OF_BIRTH:
                valueFromLead = lead.getPrimaryContact().getDateOfBirth();
                break;
            case KEY_SSN:
                valueFromLead = lead.getPrimaryContact().getSsn();
                break;
            case KEY_LEAD_ID:
                valueFromLead = lead.getLeadId();
                break;
            case KEY_STREET_1:
                valueFromLead = lead.getAddress().getStreet1();
                break;
            case KEY_STREET_2:
                valueFromLead = lead.getAddress().getStreet2();
                break;
            case KEY_CITY:
                valueFromLead = lead.getAddress().getCity();
                break;
            case KEY_STATE:
                valueFromLead = lead.getAddress().getState();
                break;
            case KEY_ZIP:
                // The zip key is filled from the address's postal code.
                valueFromLead = lead.getAddress().getPostalCode();
                break;
            default:
                // An unknown key is logged and answered with a single space, a non-empty value,
                // instead of failing.
                Log.e(TAG, "Unrecognized field key: " + fieldKey + ". Ignoring with non-empty string...");
                valueFromLead = " ";
        }
        return valueFromLead;
    }

    public static JSONObject toJson(Lead lead) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Writes the same twelve keys from the same getters as getValueForKey; on a
            // JSONException the error is logged and the object is returned with only the fields
            // written before the failure.
            JsonHelper.jsonPutWithNull(jsonObject, KEY_LEAD_ID, lead.getLeadId());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_FIRST_NAME, lead.getPrimaryContact().getFirstName());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_LAST_NAME, lead.getPrimaryContact().getLastName());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_PHONE_PRIMARY, lead.getPrimaryContact().getPhonePrimary());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_EMAIL, lead.getPrimaryContact().getEmail());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_SSN, lead.getPrimaryContact().getSsn());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_DATE_OF_BIRTH, lead.getPrimaryContact().getDateOfBirth());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_STREET_1, lead.getAddress().getStreet1());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_STREET_2, lead.getAddress().getStreet2());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_CITY, lead.getAddress().getCity());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_STATE, lead.getAddress().getState());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_ZIP, lead.getAddress().getPostalCode());
        } catch (JSONException ex) {
            Log.e(TAG, "Error writing to Qualification JSON", new IllegalStateException("Error writing to Qualification JSON", ex));
        }
        return jsonObject;
    }

}
