/*
 * A greenDAO entity for a person record: name, phone, email, SSN and birth-date strings, plus
 * to-one links to a lead, an address and a qualification, each loaded lazily through an attached
 * DaoSession. The factory methods insert persons in one batch and pair each with a freshly created
 * address. toJson merges the person and address fields into one JSON object, and updateFromJson
 * reads them back through plain setters. The modify methods change a field only when the linked
 * lead is editable and the value really differs, then call markNeedsUpdate. Relation getters and
 * delete/update/refresh all need __setDaoSession to have been called with a non-null session
 * first.
 */
package com.ralsario.android.sales.universal.model;

import android.text.TextUtils;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.sales.universal.model.superclasses.SyncableEntity;
import com.ralsario.android.util.CountryCodes;
import com.ralsario.android.util.JsonHelper;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.TextUtilities;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.DaoException;
import org.json.JSONException;
import org.json.JSONObject;

public class DeprecatedPerson extends SyncableEntity {

    /**
     * Used as the log tag for the debug line in getDeprecatedAddressNonNull.
     */
    private static final String TAG = "DeprecatedPerson";
    /**
     * Each KEY_ constant is both a JSON property name in toJson/updateFromJson and a routing key
     * in setValueFromKey/getValueForKey, so renaming one changes the JSON format and the editor
     * routing together.
     */
    public static final String KEY_FIRST_NAME = "FirstName";
    public static final String KEY_LAST_NAME = "LastName";
    public static final String KEY_PHONE_PRIMARY = "PhonePrimary";
    public static final String KEY_PHONE_ALTERNATE = "PhoneAlternate";
    public static final String KEY_EMAIL = "Email";
    public static final String KEY_SSN = "SSN";
    public static final String KEY_DATE_OF_BIRTH = "DateOfBirth";

    private Long id;

    private String firstName;
    private String lastName;
    private String phonePrimary;
    private String phoneAlternate;
    private String email;
    private String ssn;
    private String dateOfBirth;

    /**
     * The lead and qualification keys are nullable Longs, but the address key is a primitive long:
     * it holds 0 until an address is linked, and setDeprecatedAddress refuses null.
     */
    private Long personLeadId;
    private DeprecatedLead deprecatedLead ;
    private long personAddressId;
    private DeprecatedAddress deprecatedAddress;

    private Long personQualificationId;
    private Qualification qualification;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DeprecatedPersonDao myDao;

    /**
     * Each resolved-key field records which foreign key the cached related object was loaded for;
     * null means nothing is loaded yet. When the id field no longer matches, the getter reloads.
     */
    private transient Long deprecatedAddress__resolvedKey;

    private transient Long deprecatedLead__resolvedKey;

    private transient Long qualification__resolvedKey;

    /**
     * greenDAO constructors do not set the DaoSession.
     *
     * This method can be used to unset an active DaoSession.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears myDao too, so later delete, update or refresh calls fail in
        // __throwIfDetached.
        myDao = daoSession != null ? daoSession.getDeprecatedPersonDao() : null;
    }


    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstName() {
        return this.firstName;
    }
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    public String getLastName() {
        return this.lastName;
    }
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    public String getPhonePrimary() {
        return this.phonePrimary;
    }
    public void setPhonePrimary(String phonePrimary) {
        this.phonePrimary = phonePrimary;
    }

    public String getPhoneAlternate() {
        return this.phoneAlternate;
    }
    public void setPhoneAlternate(String phoneAlternate) {
        this.phoneAlternate = phoneAlternate;
    }
    public String getEmail() {
        return this.email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public Long getPersonLeadId() {
        return this.personLeadId;
    }
    public void setPersonLeadId(Long personLeadId) {
        this.personLeadId = personLeadId;
    }

    public long getPersonAddressId() {
        return this.personAddressId;
    }

    public void setPersonAddressId(long personAddressId) {
        this.personAddressId = personAddressId;
    }

    public String getSsn() {
        return this.ssn;
    }
    public void setSsn(String ssn) {
        this.ssn = ssn;
    }
    public String getDateOfBirth() {
        return this.dateOfBirth;
    }
    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }
    public Long getPersonQualificationId() {
        return this.personQualificationId;
    }
    public void setPersonQualificationId(Long personQualificationId) {
        this.personQualificationId = personQualificationId;
    }

    /** To-one relationship, resolved on first access. */
    public DeprecatedLead getDeprecatedLead() {
        // The key is read once so that the loaded object and the recorded key agree. The load
        // itself runs outside the lock, and only the pair of assignments is made atomic.
        Long __key = this.personLeadId;
        if (deprecatedLead__resolvedKey == null
                || !deprecatedLead__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DeprecatedLeadDao targetDao = daoSession.getDeprecatedLeadDao();
            DeprecatedLead deprecatedLeadNew = targetDao.load(__key);
            synchronized (this) {
                deprecatedLead = deprecatedLeadNew;
                deprecatedLead__resolvedKey = __key;
            }
        }
        return deprecatedLead;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDeprecatedLead(DeprecatedLead deprecatedLead) {
        synchronized (this) {
            this.deprecatedLead = deprecatedLead;
            personLeadId = deprecatedLead == null ? null
                    : deprecatedLead.getId();
            deprecatedLead__resolvedKey = personLeadId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public DeprecatedAddress getDeprecatedAddress() {
        // The primitive key is boxed to compare with the cached Long, so an unlinked key of 0 is
        // compared and loaded like any other value.
        long __key = this.personAddressId;
        if (deprecatedAddress__resolvedKey == null
                || !deprecatedAddress__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DeprecatedAddressDao targetDao = daoSession.getDeprecatedAddressDao();
            DeprecatedAddress deprecatedAddressNew = targetDao.load(__key);
            synchronized (this) {
                deprecatedAddress = deprecatedAddressNew;
                deprecatedAddress__resolvedKey = __key;
            }
        }
        return deprecatedAddress;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setDeprecatedAddress(DeprecatedAddress deprecatedAddress) {
        // This not-null rule matches the primitive personAddressId, which cannot hold a null key.
        if (deprecatedAddress == null) {
            throw new DaoException(
                    "To-one property 'personAddressId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.deprecatedAddress = deprecatedAddress;
            // The address must already have an id, because unboxing a null Long into the primitive
            // field throws NullPointerException.
            personAddressId = deprecatedAddress.getId();
            deprecatedAddress__resolvedKey = personAddressId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Qualification getQualification() {
        Long __key = this.personQualificationId;
        if (qualification__resolvedKey == null
                || !qualification__resolvedKey.equals(__key)) {
            __throwIfDetached();
            QualificationDao targetDao = daoSession.getQualificationDao();
            Qualification qualificationNew = targetDao.load(__key);
            synchronized (this) {
                qualification = qualificationNew;
                qualification__resolvedKey = __key;
            }
        }
        return qualification;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setQualification(Qualification qualification) {
        synchronized (this) {
            this.qualification = qualification;
            personQualificationId = qualification == null ? null
                    : qualification.getId();
            qualification__resolvedKey = personQualificationId;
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

    /**
     * myDao is null until __setDaoSession receives a non-null session, and this guard turns that
     * case into a DaoException.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Every string field stays null here; newDeprecatedPerson fills them with empty strings.
     */
    DeprecatedPerson() {
        // this is a constructor ONLY for GreenDAO use: DO NOT CALL!!
        // instead please use newDeprecatedPerson() to get something that can actually be used
    }

    
    public String getPhonePrimaryFormatted() {
        return formatPhoneNumber(getPhonePrimary());
    }

    public String getPhoneAlternateFormatted() {
        return formatPhoneNumber(getPhoneAlternate());
    }

    /**
     * Non-digits are stripped before parsing, and the region is the company's country code
     * converted by CountryCodes.alpha2. For example "(555) 123-4567" is parsed as "5551234567". If
     * parsing fails, the caller gets the input back unchanged.
     */
    private String formatPhoneNumber(String unformatted) {
        // Null or empty input returns "" before the application cache or phone library is touched.
        if (unformatted == null || unformatted.equals("")) return "";

        PhoneNumberUtil phoneUtil = Application.getPhoneNumberUtil();
        String region = CountryCodes.alpha2(Application.getGlobalCache().getCompany().getCountryCode());
        Phonenumber.PhoneNumber numberProto;

        try {
            numberProto = phoneUtil.parseAndKeepRawInput(TextUtilities.removeNonDigits(unformatted), region);
        } catch (NumberParseException e) {
            Log.e("DeprecatedPerson.java", "Error parsing phone number in formatPhoneNumber. Returning the original " +
                    "phone number unformatted which was: " +unformatted);
            return unformatted;
        }
        return phoneUtil.formatInOriginalFormat(numberProto, region);
    }

    public static DeprecatedPerson newDeprecatedPerson(DaoSession daoSession) {
        // Goes through the batch path with a count of 1, so index 0 always exists.
        return newDeprecatedPersons(1, daoSession).get(0);
    }

    public static List<DeprecatedPerson> newDeprecatedPersons(int count, DaoSession daoSession) {
        // A count of zero returns an empty list and inserts nothing. A negative count makes the
        // ArrayList constructor throw IllegalArgumentException before the check is reached.
        List<DeprecatedPerson> deprecatedPersons = new ArrayList<>(count);
        if (count > 0) {
            // One address is created per person, and they are paired by list index in the loop
            // below.
            List<DeprecatedAddress> deprecatedAddresses = DeprecatedAddress.newDeprecatedAddresses(count, daoSession);
            for (int i = 0; i < count; i ++) {
                DeprecatedPerson deprecatedPerson= new DeprecatedPerson();
                deprecatedPerson.firstName = "";
                deprecatedPerson.lastName = "";
                deprecatedPerson.phonePrimary = "";
                deprecatedPerson.phoneAlternate = "";
                deprecatedPerson.email = "";
                deprecatedPerson.ssn = "";
                // dateOfBirth is left null, unlike the other strings, which start as "".
                deprecatedPerson.markNeedsUpdate();

                deprecatedPersons.add(deprecatedPerson);
            }

            // All persons are inserted in one transaction before the linking loop, so each already
            // has an id when its address is linked back to it.
            daoSession.getDeprecatedPersonDao().insertInTx(deprecatedPersons);
            for (int i = 0; i < count; i ++) {
                DeprecatedPerson deprecatedPerson = deprecatedPersons.get(i);
                DeprecatedAddress deprecatedAddress = deprecatedAddresses.get(i);
                deprecatedPerson.setDeprecatedAddress(deprecatedAddress);
                // The link is set on both sides: the person stores the address id, and the address
                // is given the person.
                deprecatedAddress.setDeprecatedPerson(deprecatedPerson);
            }
        }

        return deprecatedPersons;
    }

    @Override
    public DaoSession getDaoSession() {
        return this.daoSession;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Every person field is written, even when it is null, and the address fields are
            // added to the same object afterwards.
            JsonHelper.jsonPutWithNull(jsonObject, KEY_FIRST_NAME, getFirstName());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_LAST_NAME, getLastName());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_PHONE_PRIMARY, getPhonePrimary());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_PHONE_ALTERNATE, getPhoneAlternate());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_EMAIL, getEmail());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_SSN,  getSsn());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_DATE_OF_BIRTH,  getDateOfBirth());

            // the address fields are merged into the same JSON object
            JsonHelper.addAllFrom(getDeprecatedAddressNonNull().toJson(), jsonObject);
            return jsonObject;
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked and toJson needs no throws
            // clause.
            throw new RuntimeException("We should not be failing to create JSON here: " + e.getMessage(), e);
        }
    }

    /**
     * Uses the plain setters, so there is no editable check, no digit stripping and no change
     * comparison. It ends with markNeedsUpdate(false), while the modify methods call it with no
     * argument.
     */
    void updateFromJson(JSONObject jsonObject) {
        setFirstName(JsonHelper.optString(jsonObject, KEY_FIRST_NAME));
        setLastName(JsonHelper.optString(jsonObject, KEY_LAST_NAME));
        // Phones are read as JSON numbers with optDouble and turned into integer strings by
        // convertDoubleToIntString. A missing key gives optDouble's NaN to that helper.
        setPhonePrimary(TextUtilities.convertDoubleToIntString(jsonObject.optDouble(KEY_PHONE_PRIMARY)));
        setPhoneAlternate(TextUtilities.convertDoubleToIntString(jsonObject.optDouble(KEY_PHONE_ALTERNATE)));
        setEmail(JsonHelper.optString(jsonObject, KEY_EMAIL));
        setSsn(JsonHelper.optString(jsonObject, KEY_SSN));
        setDateOfBirth(JsonHelper.optString(jsonObject, KEY_DATE_OF_BIRTH));
        getDeprecatedAddressNonNull().updateFromJson(jsonObject);

        markNeedsUpdate(false);
    }

    /**
     * Returns the linked address, or creates one, links both sides, logs its id and inserts it. It
     * needs an attached session, because getDeprecatedAddress throws when the entity is detached.
     */
    public DeprecatedAddress getDeprecatedAddressNonNull() {
        DeprecatedAddress deprecatedAddress = getDeprecatedAddress();
        if (deprecatedAddress == null) {
            deprecatedAddress = DeprecatedAddress.newDeprecatedAddress(daoSession);
            deprecatedAddress.setDeprecatedPerson(this);
            // setDeprecatedAddress unboxes the new address's id, so the address must come back
            // from newDeprecatedAddress with an id already set.
            this.setDeprecatedAddress(deprecatedAddress);
            Log.d(TAG, "address.getId() = " + deprecatedAddress.getId());
            daoSession.insert(deprecatedAddress);
        }

        return deprecatedAddress;
    }

    public void modifyFirstName(String firstName) {
        // Needs a linked lead, or getDeprecatedLead returns null and this throws. Null and ""
        // count as equal, so setting null over "" does nothing; a null that does get through is
        // stored as "". Name changes also call updateCalendarEventIfNecessary on the lead.
        if (getDeprecatedLead().isEditable() && false == TextUtilities.stringEqualsWithNullEquivalentToEmpty(firstName, this.firstName)) {
            this.firstName = firstName == null ? "" : firstName;
            getDeprecatedLead().updateCalendarEventIfNecessary();
            markNeedsUpdate();
        }
    }

    public void modifyLastName(String lastName) {
        if (getDeprecatedLead().isEditable() && false == TextUtilities.stringEqualsWithNullEquivalentToEmpty(lastName, this.lastName)) {
            this.lastName = lastName == null ? "" : lastName;
            getDeprecatedLead().updateCalendarEventIfNecessary();
            markNeedsUpdate();
        }
    }

    public void modifyPhonePrimary(String phonePrimary) {
        if (getDeprecatedLead().isEditable()) {
            // Phones are stored as digits only, and the comparison is made after stripping. For
            // example, with "5551234" stored, entering "(555) 1234" is not a change.
            String rawPhonePrimary = TextUtilities.removeNonDigits(phonePrimary);
            // TextUtils.equals treats null and "" as different, unlike the null-equals-empty check
            // used for the name, email and SSN fields.
            if (false == TextUtils.equals(rawPhonePrimary, this.phonePrimary)) {
                this.phonePrimary = rawPhonePrimary;
                markNeedsUpdate();
            }
        }
    }

    public void modifyPhoneAlternate(String phoneAlternate) {
        if (getDeprecatedLead().isEditable()) {
            // Same digit-stripping and comparison as the primary phone, applied to the alternate
            // number.
            String rawPhoneAlternate = TextUtilities.removeNonDigits(phoneAlternate);
            if (false == TextUtils.equals(rawPhoneAlternate, this.phoneAlternate)) {
                this.phoneAlternate = rawPhoneAlternate;
                markNeedsUpdate();
            }
        }
    }

    public void modifyEmail(String email) {
        // An email equal to the current one, with null treated as "", changes nothing; null input
        // is stored as "". No calendar update is made, unlike the name fields.
        if (getDeprecatedLead().isEditable() && false == TextUtilities.stringEqualsWithNullEquivalentToEmpty(email, this.email)) {
            this.email = email == null ? "" : email;
            markNeedsUpdate();
        }
    }

    public void modifySsn(String ssn) {
        // Same rules as modifyEmail: null counts as equal to "" in the comparison and is stored as
        // "".
        if (getDeprecatedLead().isEditable() && false == TextUtilities.stringEqualsWithNullEquivalentToEmpty(ssn, this.ssn)) {
            this.ssn = ssn == null ? "" : ssn;
            markNeedsUpdate();
        }
    }

    public void modifyDateOfBirth(String dateOfBirth) {
        // The birth date is compared strictly and stored as given, so null can replace "" and is
        // kept as null.
        if (getDeprecatedLead().isEditable() && false == TextUtils.equals(dateOfBirth, this.dateOfBirth)) {
            this.dateOfBirth = dateOfBirth;
            markNeedsUpdate();
        }
    }

    /**
     * Returns "Ann Lee" when both names are set, "Ann" when only the first name is set, and the
     * last name as it stands otherwise, which may be null or empty.
     */
    public String getFullName() {
        String fullName;
        if (!TextUtils.isEmpty(getFirstName())) {
            fullName = getFirstName();
            if (!TextUtils.isEmpty(getLastName())) {
                fullName += " " + getLastName();
            }
        } else {
            fullName = getLastName();
        }

        return fullName;
    }

    public String getAPhoneNumber() {
        // Falls back to the alternate phone when the primary one is null or empty; the result may
        // still be null or empty.
        String phoneNumber = getPhonePrimary();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = getPhoneAlternate();
        }

        return phoneNumber;
    }

    /**
     * This method provides generic access to any person field for generic static editor code.
     * Keys not handled here are passed on to the address.
     */
    public void setValueFromKey(String key, String value) {
        // Uses the plain setters, so there is no editable check, no digit stripping and no
        // markNeedsUpdate. A null key throws NullPointerException because switch on a String
        // dereferences it. Any key not listed here goes to the address, which is created if
        // missing.
        switch (key) {
            case KEY_FIRST_NAME:
                setFirstName(value);
                break;
            case KEY_LAST_NAME:
                setLastName(value);
                break;
            case KEY_PHONE_PRIMARY:
                setPhonePrimary(value);
                break;
            case KEY_PHONE_ALTERNATE:
                setPhoneAlternate(value);
                break;
            case KEY_EMAIL:
                setEmail(value);
                break;
            case KEY_SSN:
                setSsn(value);
                break;
            case KEY_DATE_OF_BIRTH:
                setDateOfBirth(value);
                break;
            default:
                getDeprecatedAddressNonNull().setVaueFromKey(key, value);
        }
    }

    /**
     * This method provides generic access to any person field for generic static editor code.
     * Keys not handled here are passed on to the address.
     */
    public String getValueForKey(String key) {
        // Same key routing as setValueFromKey.
        switch (key) {
            case KEY_FIRST_NAME:
                return getFirstName();
            case KEY_LAST_NAME:
                return getLastName();
            case KEY_PHONE_PRIMARY:
                return getPhonePrimary();
            case KEY_PHONE_ALTERNATE:
                return getPhoneAlternate();
            case KEY_EMAIL:
                return getEmail();
            case KEY_SSN:
                return getSsn();
            case KEY_DATE_OF_BIRTH:
                return getDateOfBirth();
            default:
                // Same routing as setValueFromKey, so reading an unknown key can create and insert
                // an address.
                return getDeprecatedAddressNonNull().getValueForKey(key);
        }
    }

    @Override
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        Set<RelatedEntity> relatedEntitiesToDelete = new HashSet<>();
        relatedEntitiesToDelete.add(getDeprecatedAddress());
        return relatedEntitiesToDelete;
    }

    @Override
    public Collection<SyncableEntity> getRelatedSyncableEntitiesToUpdate() {
        // A missing address is skipped, so the set is empty in that case.
        Set<SyncableEntity> syncableEntities = new HashSet<>();
        DeprecatedAddress deprecatedAddress = getDeprecatedAddress();
        if (null != deprecatedAddress) {
            syncableEntities.add(deprecatedAddress);
        }
        return syncableEntities;
    }
}
