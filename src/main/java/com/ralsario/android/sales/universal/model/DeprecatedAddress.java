/*
 * Holds one old-format address row: five text fields and the id of its owning DeprecatedPerson. It
 * converts to and from JSON under the KEY_ constants and builds display strings. The DAO attaches
 * a session through __setDaoSession when it loads or inserts the entity, and delete, update,
 * refresh and the lazy person lookup throw DaoException on an instance without one.
 * newDeprecatedAddresses creates blank rows and inserts them together, and the key-based getter
 * and setter let editor code reach the fields by JSON key.
 */
package com.ralsario.android.sales.universal.model;

import android.text.TextUtils;
import com.ralsario.android.sales.universal.model.superclasses.SyncableEntity;
import com.ralsario.android.util.JsonHelper;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.DaoException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The address of a pre-version-19 person (table ADDRESS, renamed DEPRECATED_ADDRESS in version 19).
 */
public class DeprecatedAddress extends SyncableEntity {

    private Long id;
    private String street1;
    private String street2;
    private String city;
    private String state;
    private String zip;
    /**
     * Foreign key into DEPRECATED_PERSON; setting it directly makes the next getDeprecatedPerson
     * call load again instead of returning the cached person.
     */
    private Long addressPersonId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DeprecatedAddressDao myDao;

    public DeprecatedAddress() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also sets myDao to null, which makes the active operations below throw.
        myDao = daoSession != null ? daoSession.getDeprecatedAddressDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public Long getAddressPersonId() {
        return addressPersonId;
    }

    public void setAddressPersonId(Long addressPersonId) {
        this.addressPersonId = addressPersonId;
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

    public static final String KEY_STREET1 = "Street1";
    public static final String KEY_STREET2 = "Street2";
    public static final String KEY_CITY = "City";
    public static final String KEY_STATE = "State";
    public static final String KEY_ZIP = "Zip";

    private DeprecatedPerson deprecatedPerson;
    /**
     * The key the cached deprecatedPerson was loaded for, compared with addressPersonId to tell
     * whether the cache is stale.
     */
    private transient Long deprecatedPerson__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public DeprecatedPerson getDeprecatedPerson() {
        Long __key = this.addressPersonId;
        // Loads again when nothing has been resolved yet or the foreign key has changed, for
        // example when addressPersonId went from 5 to 6 after a load for 5. The load runs outside
        // the lock, and only the two field writes are synchronized, so they change together.
        if (deprecatedPerson__resolvedKey == null || !deprecatedPerson__resolvedKey.equals(__key)) {
            __throwIfDetached();
            DeprecatedPerson deprecatedPersonNew = daoSession.getDeprecatedPersonDao().load(__key);
            synchronized (this) {
                deprecatedPerson = deprecatedPersonNew;
                deprecatedPerson__resolvedKey = __key;
            }
        }
        return deprecatedPerson;
    }

    public void setDeprecatedPerson(DeprecatedPerson deprecatedPerson) {
        synchronized (this) {
            this.deprecatedPerson = deprecatedPerson;
            // Takes the foreign key and the resolved key from the same person, so the next get
            // returns that person without a database load; passing null clears the key.
            addressPersonId = deprecatedPerson == null ? null : deprecatedPerson.getId();
            deprecatedPerson__resolvedKey = addressPersonId;
        }
    }

    public static DeprecatedAddress newDeprecatedAddress(DaoSession daoSession) {
        return newDeprecatedAddresses(1, daoSession).get(0);
    }

    /** Creates and inserts count empty addresses. */
    public static List<DeprecatedAddress> newDeprecatedAddresses(int count, DaoSession daoSession) {
        List<DeprecatedAddress> deprecatedAddresses = new ArrayList<>(count);
        // Fields start as empty strings rather than null, so new rows store text and
        // singleLineAddress on them returns an empty string.
        for (int i = 0; i < count; i++) {
            DeprecatedAddress deprecatedAddress = new DeprecatedAddress();
            deprecatedAddress.street1 = "";
            deprecatedAddress.street2 = "";
            deprecatedAddress.city = "";
            deprecatedAddress.state = "";
            deprecatedAddress.zip = "";
            deprecatedAddress.markNeedsUpdate();
            deprecatedAddresses.add(deprecatedAddress);
        }
        // With count 0 the insert is skipped and an empty list is returned; a negative count has
        // already failed in the ArrayList constructor. insertInTx writes all rows in one
        // transaction, and each entity receives its row id through the DAO.
        if (count > 0) {
            daoSession.getDeprecatedAddressDao().insertInTx(deprecatedAddresses);
        }
        return deprecatedAddresses;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonHelper.jsonPutWithNull(jsonObject, KEY_STREET1, getStreet1());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_STREET2, getStreet2());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_CITY, getCity());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_STATE, getState());
            JsonHelper.jsonPutWithNull(jsonObject, KEY_ZIP, getZip());
            return jsonObject;
        } catch (JSONException e) {
            throw new RuntimeException("We should not be failing to create JSON here: " + e.getMessage(), e);
        }
    }

    void updateFromJson(JSONObject jsonObject) {
        // Every key is read and assigned, so a key missing from the JSON still overwrites its
        // field with whatever JsonHelper.optString returns for it.
        setStreet1(JsonHelper.optString(jsonObject, KEY_STREET1));
        setStreet2(JsonHelper.optString(jsonObject, KEY_STREET2));
        setCity(JsonHelper.optString(jsonObject, KEY_CITY));
        setState(JsonHelper.optString(jsonObject, KEY_STATE));
        setZip(JsonHelper.optString(jsonObject, KEY_ZIP));
        // newDeprecatedAddresses calls markNeedsUpdate() with no argument; this method passes
        // false after the fields have been loaded from JSON.
        markNeedsUpdate(false);
    }

    /** Generic access to the address fields for the static editor code; other keys are ignored. */
    public void setVaueFromKey(String key, String value) {
        // Switching on a null key throws NullPointerException; an unknown key leaves the entity
        // unchanged.
        switch (key) {
            case KEY_STREET1:
                setStreet1(value);
                break;
            case KEY_STREET2:
                setStreet2(value);
                break;
            case KEY_CITY:
                setCity(value);
                break;
            case KEY_STATE:
                setState(value);
                break;
            case KEY_ZIP:
                setZip(value);
                break;
            default:
                break;
        }
    }

    public String getValueForKey(String key) {
        // Returns null both for an unknown key and for a field that holds null, so the result
        // alone cannot tell the two apart.
        switch (key) {
            case KEY_STREET1:
                return getStreet1();
            case KEY_STREET2:
                return getStreet2();
            case KEY_CITY:
                return getCity();
            case KEY_STATE:
                return getState();
            case KEY_ZIP:
                return getZip();
            default:
                return null;
        }
    }

    /** Street, city, state and zip on one line; blank parts are skipped. */
    public String singleLineAddress() {
        // Example: street1 "1 Elm St", street2 "", city "Town", state "ST" and zip "" give
        // streetLine "1 Elm St", then "1 Elm St, Town", then "ST", and finally "1 Elm St, Town,
        // ST". When every part is blank the result is "".
        return join(join(streetLine(), city, ", "), join(state, zip, " "), ", ");
    }

    public String singleLineAddressWithoutStateOrZip() {
        // The same street-and-city part as singleLineAddress, without the state and zip join.
        return join(streetLine(), city, ", ");
    }

    private String streetLine() {
        return join(street1, street2, " ");
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the delimiter is added only when both sides
     * have text. The result is never null: an empty first with a null second gives "", and an
     * empty second returns first, which then has text.
     */
    private static String join(String first, String second, String delimiter) {
        if (TextUtils.isEmpty(first)) {
            return second == null ? "" : second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return first + delimiter + second;
    }

}
