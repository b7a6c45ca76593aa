/*
 * Holds a lead's postal address text and map position as a syncable entity whose row id equals its
 * lead's. User edits go through the modify methods, which change a field only when the lead is
 * editable and the value differs, then mark the row for update. Geocoding in either direction
 * checks its input on the calling thread, does the blocking lookup on a new thread, writes the
 * fields there, records or clears a failure record, saves through saveGeocodeResult, and posts the
 * outcome to the listener on the main thread. The DAO must attach a session through
 * __setDaoSession before getLead, delete, update or refresh work.
 */
package com.ralsario.android.sales.universal.model;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.ralsario.android.sales.universal.model.extensions.LeadAddressExtKt;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.util.AddressUtils;
import com.ralsario.android.util.IntentUtils;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.UUIDUtils;
import com.ralsario.android.util.extensions.AddressExtensionsKt;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * The postal address and position of a lead. The address row and its lead share one row id, so the
 * lead is resolved by this entity's own id.
 */
public class LeadAddress extends MainSyncableEntity {

    /**
     * Log tag for the warnings written when either geocode throws.
     */
    private static final String TAG = "LeadAddress";

    /** Reasons passed to {@link GeocodeListener#onGeocodeFail(LeadAddress, int)}. */
    public static final int GEOCODE_FAIL_NO_RESULT = 1;
    /**
     * NO_RESULT is sent when the geocoder returns nothing usable, ERROR when it throws, and
     * MISSING_INPUT when there is no address text, no coordinate or no geocoder; MISSING_INPUT is
     * reported without starting a thread.
     */
    public static final int GEOCODE_FAIL_ERROR = 2;
    public static final int GEOCODE_FAIL_MISSING_INPUT = 3;

    /**
     * Primary key; -1 marks an address built in memory with insert false, and saveGeocodeResult
     * writes nothing while the id is not positive.
     */
    private Long id;
    /**
     * Server-side id, also read and written through getServerId and setServerId.
     */
    private String leadAddressId;
    /**
     * Random UUID given when the address is inserted from the lead constructor; the column is
     * UNIQUE.
     */
    private String clientUniqueId;
    private Date dateModified;
    private String leadId;
    private String street1;
    private String street2;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    /**
     * Null until set by modifyPosition, a forward geocode or a load; the position is used only
     * when both latitude and longitude are non-null.
     */
    private Double latitude;
    private Double longitude;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LeadAddressDao myDao;

    /**
     * Cached lead; lead__resolvedKey holds the id it was resolved for, so getLead reloads once the
     * id changes.
     */
    private Lead lead;
    private transient Long lead__resolvedKey;

    /**
     * Told when a geocode finishes. Listeners override either the success/fail pair or
     * onGeocodeComplete; each default hands on to the other form.
     */
    public interface GeocodeListener {
        /**
         * A listener that overrides neither form gets no reaction, because onGeocodeComplete is
         * empty.
         */
        default void onGeocodeSuccess(LeadAddress address) {
            onGeocodeComplete(true);
        }

        default void onGeocodeFail(LeadAddress address, int reason) {
            onGeocodeComplete(false);
        }

        default void onGeocodeComplete(boolean success) {
        }
    }

    public LeadAddress() {
        // Starts at the epoch rather than null for the NOT NULL DATE_MODIFIED column.
        dateModified = new Date(0);
    }

    /**
     * Creates the address of a lead. When insert is true it gets a client id and is inserted at
     * once, and the lead takes the new row id. Otherwise it is kept in memory with id -1 until the
     * lead is inserted with it.
     */
    public LeadAddress(Lead lead, boolean insert, String countryCode) {
        // Runs the no-argument constructor so dateModified is never null before updateDateModified
        // replaces it.
        this();
        // Text fields start as empty strings, matching what the modify methods store for null, so
        // a later modify with null or "" counts as no change.
        street1 = "";
        street2 = "";
        city = "";
        state = "";
        postalCode = "";
        country = countryCode;
        if (insert) {
            // The client id and modified date are set before insert because insert writes the row
            // at once; with id still null the database assigns a new row id, which the DAO copies
            // back into id.
            setClientUniqueId(UUIDUtils.randomUUIDString());
            updateDateModified();
            lead.getDaoSession().insert(this);
        } else {
            // Not inserted: -1 stands for "no row yet" and keeps saveGeocodeResult from writing.
            id = -1L;
        }
        // setLead caches the lead against the current id, so getLead returns it without a database
        // load; lead.setAddress then links the other way.
        setLead(lead);
        lead.setAddress(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getLeadAddressDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getLeadAddressId() {
        return leadAddressId;
    }

    public void setLeadAddressId(String leadAddressId) {
        this.leadAddressId = leadAddressId;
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
    public Date getDateModified() {
        return dateModified;
    }

    @Override
    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public String getLeadId() {
        return leadId;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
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

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /** To-one relationship to the lead sharing this row id, resolved on first access. */
    public Lead getLead() {
        // Loads the Lead whose key is this address's own id and reuses it until the id changes; a
        // detached address with a stale or empty cache throws. The load runs outside the lock;
        // only the two field writes are synchronized, so lead and its key are always set as a
        // pair.
        Long __key = this.id;
        if (lead__resolvedKey == null || !lead__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Lead leadNew = daoSession.getLeadDao().load(__key);
            synchronized (this) {
                lead = leadNew;
                lead__resolvedKey = __key;
            }
        }
        return lead;
    }

    public void setLead(Lead lead) {
        synchronized (this) {
            this.lead = lead;
            // Keys the cache to the current id; if the id later moves, say from -1 to a stored row
            // id of 7, the next getLead loads Lead 7 in place of this one.
            lead__resolvedKey = id;
        }
    }

    /** The country as an ISO alpha-2 code, or null when it is not a known code. */
    public String getCountryCodeAlpha2() {
        // A null country returns null without calling AddressUtils.
        return country == null ? null : AddressUtils.countryCodeAlpha2(country);
    }

    public String singleLineAddress() {
        return LeadAddressExtKt.singleLineAddressKt(this);
    }

    public String singleLineAddressWithoutStateOrPostalCode() {
        return LeadAddressExtKt.singleLineAddressWithoutStateOrPostalCodeKt(this);
    }

    public String doubleLineAddress() {
        return LeadAddressExtKt.doubleLineAddressKt(this);
    }

    /**
     * An intent for a map app to navigate here: by street and city when there are any, else by
     * the coordinates; null when there is neither.
     */
    public Intent turnByTurnNavigationIntent() {
        Intent intent = IntentUtils.INSTANCE.getIntentWithAddress(street1, city);
        return intent != null ? intent : IntentUtils.INSTANCE.navigationIntent(latitude, longitude);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Edits made by the user: each changes nothing unless the lead is editable and the value
    // differs, and marks this address for update.
    ///////////////////////////////////////////////////////////////////////////

    private boolean isEditable() {
        // Prefers the cached lead to avoid a load; an address with no lead row counts as editable,
        // and a detached address with no cached lead throws from getLead.
        Lead lead = this.lead != null ? this.lead : getLead();
        return lead == null || lead.isEditable();
    }

    public void modifyStreet1(String street1) {
        // Null is turned into "" before comparing, so modifyStreet1(null) on a street1 of ""
        // changes nothing and marks nothing.
        if (isEditable() && !TextUtils.equals(nonNull(street1), this.street1)) {
            this.street1 = nonNull(street1);
            markNeedsUpdate();
        }
    }

    public void modifyStreet2(String street2) {
        if (isEditable() && !TextUtils.equals(nonNull(street2), this.street2)) {
            this.street2 = nonNull(street2);
            markNeedsUpdate();
        }
    }

    public void modifyCity(String city) {
        if (isEditable() && !TextUtils.equals(nonNull(city), this.city)) {
            this.city = nonNull(city);
            markNeedsUpdate();
        }
    }

    public void modifyState(String state) {
        if (isEditable() && !TextUtils.equals(nonNull(state), this.state)) {
            this.state = nonNull(state);
            markNeedsUpdate();
        }
    }

    public void modifyPostalCode(String postalCode) {
        if (isEditable() && !TextUtils.equals(nonNull(postalCode), this.postalCode)) {
            this.postalCode = nonNull(postalCode);
            markNeedsUpdate();
        }
    }

    public void modifyCountry(String country) {
        // Unlike the other fields, country is compared and stored as given, so null is kept as
        // null.
        if (isEditable() && !TextUtils.equals(country, this.country)) {
            this.country = country;
            markNeedsUpdate();
        }
    }

    /** Takes the address text (not the coordinates) of a geocoder result, field by field. */
    public void modifyFromAddress(Address address) {
        // Each field goes through its own modify method, so only fields that really differ change,
        // and markNeedsUpdate may run once per changed field.
        modifyStreet1(AddressExtensionsKt.getStreet(address));
        modifyStreet2(AddressExtensionsKt.getStreet2(address));
        modifyCity(AddressExtensionsKt.getCity(address));
        modifyState(AddressExtensionsKt.getState(address));
        modifyPostalCode(AddressExtensionsKt.getPostalCodeNonNull(address));
        modifyCountry(AddressExtensionsKt.getCountryCodeAlpha3(address));
    }

    public void modifyPosition(LatLng position) {
        // position must be non-null; its fields are read directly.
        modifyPosition(position.latitude, position.longitude);
    }

    public void modifyPosition(double latitude, double longitude) {
        if (!isEditable()) {
            return;
        } else if (this.latitude != null && this.longitude != null && this.latitude == latitude && this.longitude == longitude) {
            return;
        }
        this.latitude = latitude;
        this.longitude = longitude;
        markNeedsUpdate();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Geocoding: runs off the main thread; the listener is called on the main thread.
    ///////////////////////////////////////////////////////////////////////////

    /** Looks up the coordinates of the address text and stores them. */
    public void setCoordinateFromAddress(Context context, GeocodeListener listener) {
        // The query text is built on the calling thread, but the failure and success records below
        // read street1 through postalCode when the worker runs.
        final String query = singleLineAddress();
        // Geocoder.isPresent is false when the device has no geocoding service, so the call would
        // not work at all.
        if (TextUtils.isEmpty(query) || !Geocoder.isPresent()) {
            notifyFail(listener, GEOCODE_FAIL_MISSING_INPUT);
            return;
        }
        final Geocoder geocoder = new Geocoder(context);
        new Thread(() -> {
            try {
                // Asks for at most one match; this blocking lookup is why it runs off the main
                // thread.
                List<Address> results = geocoder.getFromLocationName(query, 1);
                // A match lacking either coordinate is treated the same as no match.
                if (results == null || results.isEmpty() || !results.get(0).hasLatitude() || !results.get(0).hasLongitude()) {
                    // Records the failed attempt against the address text, without the country.
                    AddressGeocodeMetaManager.recordAttempt(street1, street2, city, state, postalCode, new Date());
                    notifyFail(listener, GEOCODE_FAIL_NO_RESULT);
                    return;
                }
                // The coordinates are written on the worker thread before the listener is posted,
                // so the listener sees them.
                latitude = results.get(0).getLatitude();
                longitude = results.get(0).getLongitude();
                // A success removes any failure record for this address text.
                AddressGeocodeMetaManager.deleteAttempt(street1, street2, city, state, postalCode);
                saveGeocodeResult();
                notifySuccess(listener);
            } catch (Exception e) {
                Log.w(TAG, "Geocoding address failed", e);
                AddressGeocodeMetaManager.recordAttempt(street1, street2, city, state, postalCode, new Date());
                notifyFail(listener, GEOCODE_FAIL_ERROR);
            }
        }, "LeadAddressGeocode").start();
    }

    /** Looks up the address text at the stored coordinates and stores it. */
    public void setAddressFromCoordinate(Context context, GeocodeListener listener) {
        // Copies the coordinates so the worker uses the values checked here, and so the same pair
        // keys both the failure record and its removal.
        final Double lat = latitude;
        final Double lng = longitude;
        if (lat == null || lng == null || !Geocoder.isPresent()) {
            notifyFail(listener, GEOCODE_FAIL_MISSING_INPUT);
            return;
        }
        final Geocoder geocoder = new Geocoder(context);
        new Thread(() -> {
            try {
                List<Address> results = geocoder.getFromLocation(lat, lng, 1);
                if (results == null || results.isEmpty()) {
                    LatLongGeocodeMetaManager.recordAttempt(lat, lng, new Date());
                    notifyFail(listener, GEOCODE_FAIL_NO_RESULT);
                    return;
                }
                Address result = results.get(0);
                // Writes every text field directly rather than through the modify methods, so
                // editability and equality are not checked and all six are replaced; country
                // becomes an alpha-3 code.
                street1 = AddressExtensionsKt.getStreet(result);
                street2 = AddressExtensionsKt.getStreet2(result);
                city = AddressExtensionsKt.getCity(result);
                state = AddressExtensionsKt.getState(result);
                postalCode = AddressExtensionsKt.getPostalCodeNonNull(result);
                country = AddressExtensionsKt.getCountryCodeAlpha3(result);
                // A success removes any failure record for these coordinates.
                LatLongGeocodeMetaManager.deleteAttempt(lat, lng);
                saveGeocodeResult();
                notifySuccess(listener);
            } catch (Exception e) {
                Log.w(TAG, "Reverse geocoding failed", e);
                LatLongGeocodeMetaManager.recordAttempt(lat, lng, new Date());
                notifyFail(listener, GEOCODE_FAIL_ERROR);
            }
        }, "LeadAddressReverseGeocode").start();
    }

    /** Writes the geocoded values when this address is stored, and marks it for the next sync. */
    private void saveGeocodeResult() {
        // Only an attached address with a positive id is written; an unsaved one (null or -1)
        // keeps the geocoded values in memory only.
        if (daoSession != null && id != null && id > 0) {
            markNeedsUpdate(true);
            updateDeepSync();
        }
    }

    private void notifySuccess(GeocodeListener listener) {
        if (listener != null) {
            // Posting to the main looper runs the listener on the UI thread, even for the
            // MISSING_INPUT case, so it is never called inside the geocode method itself.
            new Handler(Looper.getMainLooper()).post(() -> listener.onGeocodeSuccess(this));
        }
    }

    private void notifyFail(GeocodeListener listener, int reason) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onGeocodeFail(this, reason));
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Needs an attached session; a detached address throws before the DAO is touched.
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
        // The server id is stored in leadAddressId, so both names refer to one column.
        return leadAddressId;
    }

    @Override
    public void setServerId(String serverId) {
        leadAddressId = serverId;
    }

    @Override
    public void onDelete(boolean syncToServer) {
        // Only when syncing is the address passed to the lead sync's deleted-id tracker; otherwise
        // the deletion stays local.
        if (syncToServer) {
            LeadSyncService.getDeletedLeadAddressIdTracker().addIdFromObj(this);
        }
    }
}
