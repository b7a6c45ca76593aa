/*
 * Models a sales lead as a greenDAO entity that also acts as a map cluster item and as the owner
 * of form data, data points and appointments. Related address, contacts, appointments, files, data
 * points and status and owner records are loaded lazily through the attached DaoSession. They stay
 * cached in fields until a reset method nulls them, and owner and status are cached the same way
 * from the user utility and the global cache. Most edits first check isEditable, which combines
 * ownership by the logged-in user with a permission and org-unit-tree check, then call
 * markNeedsUpdate to stamp visibleModified and flag the lead for sync. The two full constructors
 * build a new lead with an address, one contact, a status record and an owner record and insert
 * it; the second one also posts a lead-added event and requests a lead sync once insertion and any
 * geocoding are done.
 */
package com.ralsario.android.sales.universal.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.fernandocejas.arrow.strings.Strings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.GlobalCache;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.model.extensions.LeadAddressData;
import com.ralsario.android.sales.universal.model.extensions.LeadContactData;
import com.ralsario.android.sales.universal.model.extensions.LeadExtKt;
import com.ralsario.android.sales.universal.model.interfaces.User;
import com.ralsario.android.sales.universal.model.organization.OrgUserUtils;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.sales.universal.model.superclasses.SyncableEntity;
import com.ralsario.android.sales.universal.model.transients.LoggedInUser;
import com.ralsario.android.sales.universal.organization.OrgUnitNestedSet;
import com.ralsario.android.sales.universal.profilesync.Roles;
import com.ralsario.android.sales.universal.saleshub.map.Size;
import com.ralsario.android.sales.universal.saleshub.map.clustering.ClusterItem;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.sales.universal.sync.leads.LeadUpdater;
import com.ralsario.android.sales.universal.sync.profile.ProfileSyncService;
import com.ralsario.android.util.ColorUtils;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.TextUtilities;
import com.ralsario.android.util.UUIDUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.Query;
import org.json.JSONException;
import org.json.JSONObject;

public class Lead extends MainSyncableEntity implements FormData.Entity, ClusterItem {
    private static final String TAG = "Lead";
    /**
     * Shared compiled query built once by getParentOrgUnit under the class lock; each use takes a
     * per-thread copy through forCurrentThread before setting its three parameters.
     */
    public static Query<OrgUnit> sParentOrgUnitQuery;
    /**
     * Supplies the company country code, lead statuses, permissions and the logged-in user's org
     * unit; the two-argument constructor takes it from the caller, every other constructor from
     * the application.
     */
    final GlobalCache mGlobalCache;
    final OrgUserUtils mOrgUserUtility;
    private Long id;
    private String leadId;
    private String clientUniqueId;
    private Date dateModified;
    private Date visibleCreated;
    private Date visibleModified;
    private String notes;
    private String businessName;
    private String statusId;
    private String ownerId;
    /**
     * Foreign key of the to-one address; getAddress reloads whenever it differs from
     * address__resolvedKey.
     */
    private long leadLeadAddressId;
    private LeadAddress address;
    /**
     * Key the cached address was loaded for; null means the address has not been resolved yet.
     */
    private transient Long address__resolvedKey;
    /**
     * Each to-many list is null until its first get or after its reset method, and a null value
     * makes the getter query the database by this lead's id.
     */
    private List<LeadContact> contacts;
    private List<LeadAppointment> appointments;
    private List<LeadFile> files;
    private List<LeadDataPoint> dataPoints;
    private List<LeadStatusRecord> statusRecords;
    private List<LeadOwnerRecord> ownerRecords;
    /**
     * Filled lazily from ownerId by getOwner or in bulk by cacheOwner, and cleared by
     * clearCachedOwner and resetOwner.
     */
    private User owner;
    /**
     * Resolved from statusId through the global cache by getStatus; clearCachedStatus forces a new
     * lookup.
     */
    private LeadStatus status;
    private String dataGridInfo;
    /**
     * Transient, so it is never persisted, and read and written only through the synchronized
     * accessors below.
     */
    private transient float distanceToCurrentLocation = 0f;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient LeadDao myDao;

    /**
     * Creates an empty Lead.
     */
    public Lead(final DaoSession daoSession, final LeadStatus status) {
        this.mOrgUserUtility = OrgUserUtils.INSTANCE;
        this.mGlobalCache = Application.getGlobalCache();
        // A new random client id identifies the lead locally; leadId, which getServerId returns,
        // stays null until it is set.
        setClientUniqueId(UUIDUtils.randomUUIDString());
        // dateModified starts at epoch zero, while visibleCreated and visibleModified take the
        // current time.
        this.initializeFields();
        this.daoSession = daoSession;

        //When a user creates a new lead, add in the default data with a status set from the parameterized
        //leadstatus object
        daoSession.runInTx((Runnable) () -> {
            // The address takes the company's country code and is built first, because the lead's
            // id is then taken from the new address's id.
            final LeadAddress address = new LeadAddress(Lead.this, true, mGlobalCache.getCompany().getCountryCode());
            setId(address.getId());

            final Date date = new Date();

            // The list is created empty before the record is built, so getStatusRecords returns it
            // instead of querying the database.
            statusRecords = new ArrayList<>(1);
            new LeadStatusRecord(Lead.this, status, date, true);

            contacts = new ArrayList<>(1);
            // Same idea for contacts; the boolean flags passed here differ from the second
            // constructor, which passes true, false, true.
            final LeadContact contact = new LeadContact(Lead.this, true, true, false);
            contacts.add(contact);

            ownerRecords = new ArrayList<>(1);
            // The logged-in user becomes the first owner, with the same timestamp as the status
            // record.
            new LeadOwnerRecord(Lead.this, LoggedInUser.getInstance(), date, true);
            updateDateModified();

            daoSession.insert(Lead.this);
        });
    }

    /**
     * Builds a lead from an optional map position, address data and contact data; position,
     * addressData, contactData and callback may each be null. The entity graph is inserted
     * asynchronously, the callback runs when that insert completes, and geocoding follows only
     * afterwards.
     */
    public Lead(final DaoSession daoSession, final LeadStatus status, final LatLng position, final LeadAddressData addressData, final LeadContactData contactData, final LeadCreatedCallback callback) {
        this.mOrgUserUtility = OrgUserUtils.INSTANCE;
        this.mGlobalCache = Application.getGlobalCache();

        this.initializeFields();

        // Create Lead Address
        final LeadAddress address = new LeadAddress(this, false, mGlobalCache.getCompany().getCountryCode());

        if (null != position) {
            address.setLatitude(position.latitude);
            address.setLongitude(position.longitude);
        }

        // Only the text fields come from addressData; latitude and longitude are set solely from
        // position above.
        if (null != addressData) {
            address.setStreet1(addressData.getStreet1());
            address.setStreet2(addressData.getStreet2());
            address.setCity(addressData.getCity());
            address.setState(addressData.getState());
            address.setPostalCode(addressData.getPostalCode());
            address.setCountry(addressData.getCountry());
        }

        // The id stays -1 until an insert sets a positive key; createFormData polls for exactly
        // that before it proceeds.
        id = -1L;

        // Create Primary Contact
        final LeadContact contact = new LeadContact(this, true, false, true);

        // Without contactData the primary contact keeps whatever defaults its constructor gives
        // it.
        if (null != contactData) {
            contact.setFirstName(contactData.getFirstName());
            contact.setLastName(contactData.getLastName());
            contact.setPhonePrimary(contactData.getPhonePrimary());
        }

        contacts = new ArrayList<>(1);
        contacts.add(contact);

        // Create Status Record
        final Date date = new Date();
        statusRecords = new ArrayList<>(1);
        final LeadStatusRecord statusRecord = new LeadStatusRecord(this, status, date, false);

        // Create Ownership Record
        ownerRecords = new ArrayList<>(1);
        final LeadOwnerRecord ownerRecord = new LeadOwnerRecord(this, LoggedInUser.getInstance(), date, false);

        // Non-null lists keep the lazy getters from querying before the lead has a real id. The
        // data point list is an immutable empty list, so adding to it directly would throw;
        // updateDataPoints replaces it with a new list instead.
        dataPoints = Collections.emptyList();
        appointments = new ArrayList<>();
        files = new ArrayList<>();

        this.daoSession = daoSession;

        // The contact and both records are handed to insertDeepAsync explicitly; the lambda runs
        // when that work completes and returns Unit to satisfy the Kotlin function type.
        LeadExtKt.insertDeepAsync(this, contact, statusRecord, ownerRecord, () -> {
            if (null != callback) {
                callback.onCreated(this);
            }

            // At most one source is derived from the other: a position alone is reverse-geocoded
            // into an address, and address data alone is geocoded into coordinates. With both or
            // neither given, no geocoding runs.
            if (null != position && null == addressData) {
                // Create Address from Geo-Coordinate
                address.setAddressFromCoordinate(Application.getInstance(), new LeadAddress.GeocodeListener() {
                    @Override
                    public void onGeocodeSuccess(final LeadAddress address) {
                        onLeadCreated();
                    }

                    @Override
                    public void onGeocodeFail(final LeadAddress address, final int reason) {
                        Log.w(TAG, "lead failed to geocode reason=" + reason);
                        onLeadCreated();
                    }
                });
            } else if (null != addressData && null == position) {
                // Create Geo-Coordinate from Address
                address.setCoordinateFromAddress(Application.getInstance(), new LeadAddress.GeocodeListener() {
                    @Override
                    public void onGeocodeSuccess(final LeadAddress address) {
                        onLeadCreated();
                    }

                    @Override
                    public void onGeocodeFail(final LeadAddress address, final int reason) {
                        Log.w(TAG, "lead failed to geocode reason=" + reason);
                        onLeadCreated();
                    }
                });
            } else {
                // Both or neither of position and addressData were given, so the event and sync
                // request are posted right away.
                onLeadCreated();
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * These constructors set only the default fields and attach no session, so lazy getters,
     * delete, update and refresh throw DaoException until __setDaoSession is called.
     */
    public Lead(final OrgUserUtils orgUserUtils) {
        mOrgUserUtility = orgUserUtils;
        mGlobalCache = Application.getGlobalCache();
        initializeFields();
    }

    /**
     * Same as the one above, but the global cache comes from the caller instead of the
     * application.
     */
    public Lead(final OrgUserUtils orgUserUtils, final GlobalCache globalCache) {
        mOrgUserUtility = orgUserUtils;
        mGlobalCache = globalCache;
        initializeFields();
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(final DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is the field that __throwIfDetached checks, so passing null detaches the entity
        // and makes every lazy getter with an unloaded cache throw.
        myDao = daoSession != null ? daoSession.getLeadDao() : null;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(final Long id) {
        this.id = id;
    }

    public String getLeadId() {
        return this.leadId;
    }

    public void setLeadId(final String leadId) {
        this.leadId = leadId;
    }

    @Override
    public String getClientUniqueId() {
        return this.clientUniqueId;
    }

    @Override
    public void setClientUniqueId(final String clientUniqueId) {
        this.clientUniqueId = clientUniqueId;
    }

    @Override
    public Date getDateModified() {
        return this.dateModified;
    }

    @Override
    public void setDateModified(final Date dateModified) {
        this.dateModified = dateModified;
    }

    public Date getVisibleCreated() {
        return this.visibleCreated;
    }

    public void setVisibleCreated(final Date visibleCreated) {
        this.visibleCreated = visibleCreated;
    }

    public Date getVisibleModified() {
        return this.visibleModified;
    }

    public void setVisibleModified(final Date visibleModified) {
        this.visibleModified = visibleModified;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public String getBusinessName() {
        return this.businessName;
    }

    public void setBusinessName(final String businessName) {
        this.businessName = businessName;
    }

    public String getStatusId() {
        return this.statusId;
    }

    public void setStatusId(final String statusId) {
        this.statusId = statusId;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public long getLeadLeadAddressId() {
        return this.leadLeadAddressId;
    }

    public void setLeadLeadAddressId(final long leadLeadAddressId) {
        this.leadLeadAddressId = leadLeadAddressId;
    }

    public String getDataGridInfo() {
        return this.dataGridInfo;
    }

    public void setDataGridInfo(final String dataGridInfo) {
        this.dataGridInfo = dataGridInfo;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public LeadAddress getAddress() {
        // The key is compared, not the object: with resolved key 3, a call to
        // setLeadLeadAddressId(5) makes the next getAddress load row 5. A missing row yields null,
        // which getSnippet handles.
        final long __key = this.leadLeadAddressId;
        final Long resolvedKey = this.address__resolvedKey;
        if (resolvedKey == null || !resolvedKey.equals(__key)) {
            __throwIfDetached();
            final LeadAddressDao targetDao = daoSession.getLeadAddressDao();
            final LeadAddress addressNew = targetDao.load(__key);
            // The database load runs outside the lock; only the two field writes are synchronized,
            // so address and its resolved key always change together.
            synchronized (this) {
                address = addressNew;
                address__resolvedKey = __key;
            }
        }
        return address;
    }

    /**
     * Set the to-one relationship, assigned primary key value and resolved entity.
     * <p>
     * The related instance needs to be persistent, i.e. its primary key must not be null. The
     * primary key must be set on the related to-one property.
     * <p>
     * <b>Note:</b> If the related instance is not yet persistent you need to call
     * {@link org.greenrobot.greendao.AbstractDao#insert(Object)} or {@link
     * org.greenrobot.greendao.AbstractDao#insertOrReplace(Object)} and set the primary key on the
     * related to-one property afterwards if the related to-one's primary key is not yet assigned.
     */
    public void setAddress(final LeadAddress address) {
        if (address == null) {
            throw new DaoException(
                    "To-one property 'leadLeadAddressId' has not-null constraint; cannot set to-one to null");
        }
        // Setting the key and the resolved key together means the next getAddress returns this
        // object without a database load.
        synchronized (this) {
            this.address = address;
            leadLeadAddressId = address.getId();
            address__resolvedKey = leadLeadAddressId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many
     * relations are not persisted, make changes to the target entity.
     */
    public List<LeadContact> getContacts() {
        if (contacts == null) {
            __throwIfDetached();
            final LeadContactDao targetDao = daoSession.getLeadContactDao();
            // Queries by this lead's id; the second null check inside the lock keeps a list that
            // another thread or cacheContacts set meanwhile instead of overwriting it.
            final List<LeadContact> contactsNew = targetDao._queryLead_Contacts(id);
            synchronized (this) {
                if (contacts == null) {
                    contacts = contactsNew;
                }
            }
        }
        return contacts;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetContacts() {
        // The next getContacts call queries again, and peekContacts returns null until then.
        contacts = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many
     * relations are not persisted, make changes to the target entity.
     */
    public List<LeadAppointment> getAppointments() {
        if (appointments == null) {
            __throwIfDetached();
            final LeadAppointmentDao targetDao = daoSession.getLeadAppointmentDao();
            // Same lazy pattern as contacts; the returned list is the live cache, so the sort and
            // add methods below change what later callers see.
            final List<LeadAppointment> appointmentsNew = targetDao
                    ._queryLead_Appointments(id);
            synchronized (this) {
                if (appointments == null) {
                    appointments = appointmentsNew;
                }
            }
        }
        return appointments;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetAppointments() {
        appointments = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many
     * relations are not persisted, make changes to the target entity.
     */
    public List<LeadDataPoint> getDataPoints() {
        if (dataPoints == null) {
            __throwIfDetached();
            final LeadDataPointDao targetDao = daoSession.getLeadDataPointDao();
            // Same lazy pattern; updateDataPoints deletes these rows and resets this cache when
            // asked to replace them.
            final List<LeadDataPoint> dataPointsNew = targetDao
                    ._queryLead_DataPoints(id);
            synchronized (this) {
                if (dataPoints == null) {
                    dataPoints = dataPointsNew;
                }
            }
        }
        return dataPoints;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetDataPoints() {
        dataPoints = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many
     * relations are not persisted, make changes to the target entity.
     */
    public List<LeadStatusRecord> getStatusRecords() {
        if (statusRecords == null) {
            __throwIfDetached();
            final LeadStatusRecordDao targetDao = daoSession.getLeadStatusRecordDao();
            // Same lazy pattern; getCurrentStatusRecord reads whatever record is at index 0 of
            // this list.
            final List<LeadStatusRecord> statusRecordsNew = targetDao
                    ._queryLead_StatusRecords(id);
            synchronized (this) {
                if (statusRecords == null) {
                    statusRecords = statusRecordsNew;
                }
            }
        }
        return statusRecords;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetStatusRecords() {
        statusRecords = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many
     * relations are not persisted, make changes to the target entity.
     */
    public List<LeadOwnerRecord> getOwnerRecords() {
        if (ownerRecords == null) {
            __throwIfDetached();
            final LeadOwnerRecordDao targetDao = daoSession.getLeadOwnerRecordDao();
            // Same lazy pattern; getCurrentOwnerRecord reads index 0 of this list.
            final List<LeadOwnerRecord> ownerRecordsNew = targetDao
                    ._queryLead_OwnerRecords(id);
            synchronized (this) {
                if (ownerRecords == null) {
                    ownerRecords = ownerRecordsNew;
                }
            }
        }
        return ownerRecords;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetOwnerRecords() {
        ownerRecords = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many
     * relations are not persisted, make changes to the target entity.
     */
    public List<LeadFile> getFiles() {
        if (files == null) {
            __throwIfDetached();
            final LeadFileDao targetDao = daoSession.getLeadFileDao();
            // Same lazy pattern; getRelatedEntitiesToDelete includes these files.
            final List<LeadFile> filesNew = targetDao._queryLead_Files(id);
            synchronized (this) {
                if (files == null) {
                    files = filesNew;
                }
            }
        }
        return files;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetFiles() {
        files = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity
     * context.
     */
    public void delete() {
        __throwIfDetached();
        // Deletes through this lead's own DAO; a detached lead throws before reaching it.
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity
     * context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity
     * context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    /**
     * Each DAO-backed method calls this first, so a detached lead fails with a clear DaoException
     * rather than on a null DAO.
     */
    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    public Lead() {
        // Uses the shared OrgUserUtils instance and the application's global cache.
        this(OrgUserUtils.INSTANCE);
    }

    @Override
    public DaoSession getDaoSession() {
        return this.daoSession;
    }

    @Override
    public String getServerId() {
        // The server id is stored in leadId; getServerId and getLeadId return the same value.
        return this.leadId;
    }

    @Override
    public void setServerId(final String serverId) {
        leadId = serverId;
    }

    /**
     * Tells listeners a lead was added and asks the lead sync service to sync; only the second
     * constructor's insert callback calls it.
     */
    private void onLeadCreated() {
        EventBus.getInstance().post(SyncEvents.LeadsChangedEvent.ofAddedLead(this));
        LeadSyncService.requestSync();
    }

    private void initializeFields() {
        final Date now = new Date();
        // Epoch zero for dateModified and a shared current timestamp for the visible dates.
        this.dateModified = new Date(0L);
        this.visibleCreated = now;
        this.visibleModified = now;

        // Empty strings keep the text fields and ids non-null until they are set.
        this.notes = "";
        this.businessName = "";
        this.statusId = "";
        this.ownerId = "";
    }

    @Override
    public LatLng getPosition() {
        // Uses the already loaded address when present and skips the relation lookup. A failed
        // load is logged and yields the fixed fallback (-90, 0).
        LeadAddress address = this.address;
        if (address == null) {
            try {
                address = getAddress();
            } catch (Exception e) {
                Log.exception(e);
                return new LatLng(-90d, 0d);
            }
        }
        // Missing coordinates are logged and give the same fallback, which is why map code should
        // check hasPosition first.
        if (address.getLatitude() == null || address.getLongitude() == null) {
            Log.exception(new IllegalStateException("Address without lat/long should not be calling getPosition()"));
            return new LatLng(-90d, 0d);
        }
        return new LatLng(address.getLatitude(), address.getLongitude());
    }

    /**
     * hasPosition() should be checked before calling getPosition() in map marker code.
     */
    public boolean hasPosition() {
        // Goes through getAddress, so an unresolved address on a detached lead throws DaoException
        // here.
        final LeadAddress address = getAddress();
        return address.getLatitude() != null && address.getLongitude() != null;
    }

    /**
     * The primary contact is the first entry of the contacts list. When the list is empty, a lead
     * without a server id throws at once; otherwise LeadUpdater.fetchEntireLead is tried, and on
     * failure the lead is deleted locally and an exception is thrown.
     */
    public LeadContact getPrimaryContact() {
        List<LeadContact> contacts = getContacts();
        if (contacts.isEmpty()) {
            final IllegalStateException e = new IllegalStateException("Lead " + getServerIdOrClientUniqueId()
                    + " has no contact!");

            // Without a leadId there is nothing to fetch by, so the original error is thrown as
            // is.
            if (leadId == null) {
                throw e;
            }

            boolean successfulFetch = new LeadUpdater().fetchEntireLead(
                    leadId,
                    e.getMessage());
            if (!successfulFetch) {
                this.deleteDeepSync(false);
                throw new IllegalStateException("Failed to get lead " + getServerIdOrClientUniqueId()
                        + " with missing contact, deleted lead", e);
            } else {
                // After a successful fetch the original problem is still logged, then the cache is
                // dropped and reloaded; get(0) below throws if the reload is still empty.
                Log.exception(e);
                resetContacts();
                contacts = getContacts();
            }
        }
        final LeadContact leadContact = contacts.get(0);
        // Ensure the contact references this lead
        leadContact.setLead(this);
        return leadContact;
    }

    /**
     * If there are contacts, makes the designated contact the primary and updates sort indexes. If
     * there aren't contacts, it will add the designated contact to the contacts list.
     */
    public void makePrimaryContact(final LeadContact leadContact) {
        // Remove, then insert at the front: for contacts [A, B, C] and contact C, the list becomes
        // [C, A, B] with sort orders 0, 1 and 2. A contact not yet in the list is simply inserted
        // first. No isEditable check is made here.
        final List<LeadContact> contacts = getContacts();
        contacts.remove(leadContact);
        contacts.add(0, leadContact);
        updateLeadContactSortOrderIndexes(contacts);
        updateDeepAsync();
    }

    /**
     * Returns null when the user cannot edit. With insertImmediately the deep update runs in the
     * background; otherwise it runs synchronously on the calling thread.
     */
    public LeadContact addContact(final boolean insertImmediately) {
        if (!isEditable()) {
            return null;
        }

        final LeadContact ret = new LeadContact(this, false, true, insertImmediately);
        markNeedsUpdate();

        if (insertImmediately) {
            updateDeepAsync();
        } else {
            updateDeepSync();
        }

        return ret;
    }

    /**
     * Returns the cached list, or null when it has not been loaded, without querying.
     */
    public List<LeadContact> peekContacts() {
        return contacts;
    }

    /**
     * Replaces the cache directly; getContacts then returns this list without querying.
     */
    public void cacheContacts(final List<LeadContact> contacts) {
        this.contacts = contacts;
    }

    /**
     * Falls back from business name to the primary contact's full name to the status name, then to
     * an empty string. Blank values count as missing for the first two, and getPrimaryContact can
     * throw when the lead has no contacts.
     */
    public String getNameBusinessFirst() {
        if (!Strings.isBlank(getBusinessName())) {
            return getBusinessName();
        }

        if (!Strings.isBlank(this.getPrimaryContact().getFullName())) {
            return this.getPrimaryContact().getFullName();
        }

        if (getStatus().getName() != null) {
            return getStatus().getName();
        }

        return "";
    }

    /**
     * Returns the time of whichever appointment is first in the list, or null when there are none;
     * after resortAppointments that is the earliest time.
     */
    public Date getMostRecentAppointmentTime() {
        final List<LeadAppointment> appointments = getAppointments();
        if (appointments.size() < 1) {
            return null;
        }
        return appointments.get(0).getAppointmentTime();
    }

    public List<LeadAppointment> peekAppointments() {
        return appointments;
    }

    public void cacheAppointments(final List<LeadAppointment> appointments) {
        this.appointments = appointments;
    }

    /**
     * Sorts the contacts by their sort order.
     */
    public void resortContacts() {
        final List<LeadContact> contacts = getContacts();
        // Sorts the cached list in place; Collections.sort is stable, so contacts with equal sort
        // order keep their relative order.
        Collections.sort(contacts, (final LeadContact lhs, final LeadContact rhs)
                -> Integer.compare(lhs.getSortOrder(), rhs.getSortOrder()));
    }

    /**
     * Sorts the appointments by appointment time.
     */
    public void resortAppointments() {
        final List<LeadAppointment> appointments = getAppointments();
        // Ascending by time, in place; an appointment with a null time makes compareTo throw
        // NullPointerException.
        Collections.sort(appointments, (final LeadAppointment lhs, final LeadAppointment rhs)
                -> lhs.getAppointmentTime().compareTo(rhs.getAppointmentTime()));
    }

    /**
     * Sorts the status records by their visible creation date.
     */
    public void resortStatusRecords() {
        final List<LeadStatusRecord> statusRecords = getStatusRecords();
        // Sorts the cached list in place, oldest visibleCreated first.
        Collections.sort(statusRecords,
                (final LeadStatusRecord lhs, final LeadStatusRecord rhs)
                        -> lhs.getVisibleCreated().compareTo(rhs.getVisibleCreated()));
    }

    /**
     * Sorts the ownership records by their visible creation date.
     */
    public void resortOwnerRecords() {
        final List<LeadOwnerRecord> ownerRecords = getOwnerRecords();
        // Same ordering for owner records, oldest first, in place.
        Collections.sort(ownerRecords,
                (final LeadOwnerRecord lhs, final LeadOwnerRecord rhs) -> {
                    return lhs.getVisibleCreated().compareTo(rhs.getVisibleCreated());
                });
    }

    /**
     * Sets the calendar event ID from the local event ID on every appointment.
     *
     * @return the list of appointments that have updated callEventIDs
     */
    public List<LeadAppointment> setCalEventIdFromLocalEventIdForAllAppointments() {
        // Only appointments for which setCalEventIdFromLocalEventId reports a change are returned;
        // nothing is saved here.
        final List<LeadAppointment> updatedAppointments = new ArrayList<LeadAppointment>();
        for (final LeadAppointment appointment : getAppointments()) {
            if (appointment.setCalEventIdFromLocalEventId()) {
                updatedAppointments.add(appointment);
            }
        }
        return updatedAppointments;
    }

    /**
     * Gives each contact its list index as sort order, so the current list order becomes the
     * stored sort order.
     */
    private static void updateLeadContactSortOrderIndexes(final List<LeadContact> leadContacts) {
        for (int i = 0; i < leadContacts.size(); ++i) {
            leadContacts.get(i).modifySortOrder(i);
        }
    }

    //-----------------------------
    // ClusterItem Interface
    //-----------------------------
    @Override
    public String getTitle() {
        // Prefers the primary contact's first and last name, then businessName, then the status
        // name, which is a different order from getNameBusinessFirst.
        final String concatFirstLastName
                = TextUtilities.getFullNameFrom(getPrimaryContact().getFirstName(), getPrimaryContact().getLastName());
        if (!android.text.TextUtils.isEmpty(concatFirstLastName)) {
            return concatFirstLastName;
        }
        if (!android.text.TextUtils.isEmpty(businessName)) {
            return businessName;
        }
        return getStatus().getName();
    }

    @Override
    public String getSnippet() {
        // A null address is logged and gives an empty snippet rather than failing the marker.
        final LeadAddress address = getAddress();
        if (null != address) {
            return address.singleLineAddressWithoutStateOrPostalCode();
        }

        Log.exception(new IllegalStateException("Address should not be null"));
        return "";
    }

    //-------------------------
    // Relationship Methods
    //-------------------------

    /*
     * Implements User Permissions
     */
    public boolean isEditable() {
        // Return True if either Owned or Managed
        return isOwned() || isManaged();
    }

    /**
     * Compares by reference, so it is true only when getOwner returns the very LoggedInUser
     * instance.
     */
    public boolean isOwned() {
        // Owned if this Lead is owned by the Logged in User
        return getOwner() == LoggedInUser.getInstance();
    }

    /**
     * Requires the MANAGE_LEADS permission and a logged-in org unit whose level is not below the
     * permission's required level. After that, ownership is enough; otherwise the owner's unit
     * must also meet the level and share a parent with the user's unit in the org tree. Example:
     * required level 2, own unit level 3, owner's unit level 1 returns false at the owner-level
     * check.
     */
    public boolean isManaged() {
        if (!mGlobalCache.loggedInUserHasPermission(Roles.Permission.MANAGE_LEADS)) {
            return false;
        }

        final int requiredLevel =
                mGlobalCache.loggedInUserPermissionLevel(Roles.Permission.MANAGE_LEADS);

        final OrgUnit me = mGlobalCache.getLoggedInUserOrgUnit();

        if (null == me) {
            return false;
        }

        if (me.getLevel() < requiredLevel) {
            return false;
        }

        // Owned leads count as managed once the level checks on the user's own unit have passed.
        if (isOwned()) {
            return true;
        }

        // Managed if the owner of this Lead is one the logged in user can manage
        final OrgUser ownerOrgUser = (OrgUser) getOwner();

        // An owner that cannot be resolved is logged and makes the lead unmanaged.
        if (null == ownerOrgUser) {
            Log.exception(new IllegalStateException("Owner " + ownerId + " not found for lead " + leadId));
            return false;
        }

        final OrgUnit ownerOrgUnit = ownerOrgUser.getOrgUnit();

        if (null == ownerOrgUnit || ownerOrgUnit.getLevel() < requiredLevel) {
            return false;
        }

        final OrgUnitNestedSet.OrgUnitNode root = mGlobalCache.getOrgUnitTreeRoot();

        if (null == root) {
            return false;
        }

        // The result comes from OrgUnitNestedSet.shareParent, given both units, the required level
        // and the tree root.
        return new OrgUnitNestedSet().shareParent(me, ownerOrgUnit, requiredLevel, root);
    }

    /**
     * Builds a diagnostic report on sync markers, the lead owner and the logged in user's org unit.
     */
    private String concatMessages() {
        final StringBuilder sb = new StringBuilder();
        {
            sb.append("<<<<<<<<<<<<syncs >>>>>>>>>>>>>>>>>>>>>>>>>");
            // Null sync markers are printed as the text null.
            final String syncMarkerProfile =
                    (ProfileSyncService.getSyncMarker() == null) ? "null" : ProfileSyncService.getSyncMarker();
            final String markerLead =
                    (LeadSyncService.getSyncMarker() != null) ? LeadSyncService.getSyncMarker() : "null";
            sb.append("profile sync marker = " + syncMarkerProfile + " \n");
            sb.append("lead sync marker = " + markerLead + "\n");
        }

        sb.append("<<<<<<<<<<<<getOwner OrgUnit issue>>>>>>>>>>>>>>>>>>>>>>>>>");
        sb.append("Lead.ownerId=" + ownerId + "  \n");
        final String useridGlobal =
                mGlobalCache.getUser() == null ? "null user" : mGlobalCache.getUser().getId();
        sb.append("GlobalCache UserId = " + useridGlobal + " \n");

        sb.append("@@Users that exist in DAO: ^ if no info ownerId was null@@ \n");
        // The owner lookup section is filled only when ownerId is set, so an empty section means
        // the id was null.
        if (ownerId != null) {
            final List<User> users = OrgUserUtils.INSTANCE.getUsersById(daoSession, getOwnerId());
            if (users.size() > 0) {
                for (final User u : users) {
                    sb.append("userId = " + u.getUserId() + " name = " + u.getFullName() + "\n");
                }
            } else {
                sb.append("not found in DB \n");
            }
        }

        sb.append("<<<<<<<<<<<<loggedInUserOrgUnit>>>>>>>>>>>>>>>>>>>>>>>>>");
        final String guidFromGlobalCache = mGlobalCache.getUser().getOrgUnitId();
        final String guidLoggedInUser = LoggedInUser.getInstance().getOrgUnitId();
        sb.append("orgUnitId in GlobalCache = " + guidFromGlobalCache + " \n");
        sb.append("orgUnitId in LoggedInUser = " + guidLoggedInUser + " \n");
        sb.append("we use id from LoggedInUser to query orgunitid.\n");

        sb.append("@@query using LoggedInUser ^ if no info id was null@@\n");
        List<OrgUnit> result;
        // Lists every org unit whose id matches the logged-in user's org unit id.
        if (LoggedInUser.getInstance().getOrgUnitId() != null) {
            result = Application.getDaoSession().getOrgUnitDao().queryBuilder()
                    .where(OrgUnitDao.Properties.OrgUnitId.eq(LoggedInUser.getInstance().getOrgUnitId()))
                    .list();

            if (result.size() > 0) {
                for (final OrgUnit orgUnit : result) {
                    sb.append("OrgUnit id= " + orgUnit.getId() + " name = " + orgUnit.getName() + "\n");
                }
            } else {
                sb.append("not found in DB \n");
            }
        }

        sb.append("@@ query using global cache ^ if no info id was null@@\n");
        if (mGlobalCache.getUser().getOrgUnitId().equals("")) {
            result = Application.getDaoSession().getOrgUnitDao().queryBuilder()
                    .where(OrgUnitDao.Properties.OrgUnitId.eq(mGlobalCache.getUser().getOrgUnitId()))
                    .list();
            if (result.size() > 0) {
                for (final OrgUnit orgUnit : result) {
                    sb.append("OrgUnit id= " + orgUnit.getId() + " name = " + orgUnit.getName() + "\n");
                }
            } else {
                sb.append("not found in DB \n");
            }
        }

        return sb.toString();
    }

    /**
     * Returns the unit itself when it is already at the desired level. Otherwise it finds the unit
     * at that level whose nest bounds enclose it: for a unit with nestLeft 4 and nestRight 5, a
     * unit at that level with bounds 1 and 10 matches.
     */
    private OrgUnit getParentOrgUnit(final int desiredLevel, final OrgUnit orgUnit) {
        if (orgUnit.getLevel() == desiredLevel) {
            return orgUnit;
        } else {
            synchronized (Lead.class) {
                // Built once under the class lock with null placeholders, which setParameter
                // replaces by index 0, 1 and 2 in the order of the where clauses.
                if (sParentOrgUnitQuery == null) {
                    final org.greenrobot.greendao.query.QueryBuilder<OrgUnit> queryBuilder = daoSession.getOrgUnitDao().queryBuilder();
                    queryBuilder.where(
                            OrgUnitDao.Properties.Level.eq(null),
                            OrgUnitDao.Properties.NestLeft.lt(null),
                            OrgUnitDao.Properties.NestRight.gt(null));
                    sParentOrgUnitQuery = queryBuilder.build();
                }
            }
            // forCurrentThread gives this thread its own query instance, so the parameters set
            // here do not clash with other threads.
            final Query<OrgUnit> query = sParentOrgUnitQuery.forCurrentThread();
            query.setParameter(0, desiredLevel);
            query.setParameter(1, orgUnit.getNestLeft());
            query.setParameter(2, orgUnit.getNestRight());
            // unique returns null when no row matches and throws DaoException when more than one
            // does.
            return query.unique();
        }
    }

    //----------------------------
    // Form Field Value Methods
    //----------------------------

    public List<FormFieldValue> getFormFieldValues() {
        // Values are keyed by object type LEAD and this lead's local id, not its server id.
        return FormFieldValue.getFormFieldValues(daoSession, FormFieldValue.ObjectType.LEAD, id);
    }

    public JSONObject getFormDataJson() {
        return FormFieldValue.getFormDataJson(getFormFieldValues());
    }

    //-------------------
    // Form Data Methods
    //-------------------

    @Override
    public Map<String, FormData> getFormData() {
        return FormData.getFormData(daoSession, Form.Type.LEAD_FORM, id);
    }

    /**
     * deletePrevious is passed through unchanged to FormFieldValue.updateFormsData.
     */
    public void updateFormData(final JSONObject data, final boolean deletePrevious) {
        FormFieldValue.updateFormsData(daoSession, FormFieldValue.ObjectType.LEAD, id, data, deletePrevious);
    }

    //--------------------------
    // Lead Data Point Methods
    //--------------------------

    public void updateDataPoints(final JSONObject dataPoints, final JSONObject dataPointKey, final boolean deletePrevious) throws JSONException {
        // With deletePrevious, existing rows are deleted and the cache reset first. New points are
        // then built only for keys present in both dataPoints and dataPointKey; keys without a
        // template are logged and skipped. Example: dataPoints {a, b} with a key holding only a
        // yields one new point.
        final LeadDataPointDao dataPointDao = daoSession.getLeadDataPointDao();

        if (deletePrevious) {
            // Delete previous data points
            List<LeadDataPoint> dataPointsToDelete = getDataPoints();
            if (!dataPointsToDelete.isEmpty()) {
                dataPointDao.deleteInTx(dataPointsToDelete);
            }
            resetDataPoints();
        }

        if (null != dataPoints) {
            // Returns after any deletion has already happened, so with deletePrevious and no key
            // the lead is left without data points.
            if (null == dataPointKey) {
                Log.exception(new InvalidParameterException("dataPointKey is required to create data points!"));
                return;
            }

            // Add new data points
            final List<LeadDataPoint> dataPointList = new ArrayList<>(dataPoints.length());

            Iterator<String> iterator = dataPoints.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                final JSONObject dataPointInfo = dataPointKey.optJSONObject(key);

                if (dataPointInfo != null) {
                    // Each value is read with getString, whose JSONException propagates to the
                    // caller.
                    dataPointList.add(new LeadDataPoint(this, dataPointInfo, dataPoints.getString(key)));
                } else {
                    Log.e(TAG, "Missing data point template " + key + " in data point key for lead " + leadId);
                    Log.exception(new IllegalStateException("Missing data point template in data point key"));
                }
            }

            if (!dataPointList.isEmpty()) {
                // All new points are inserted in one transaction.
                dataPointDao.insertInTx(dataPointList);
            }
            // The cache is replaced even without deletePrevious, so it then holds only the new
            // points, not the older rows.
            updateCachedDataPoints(dataPointList);
        }
    }

    /**
     * Sorts the given list in place by sort order and makes it the cached list.
     */
    private void updateCachedDataPoints(List<LeadDataPoint> dataPointList) {
        Collections.sort(dataPointList,
                (dataPoint1, dataPoint2) -> dataPoint1.getSortOrder().compareTo(dataPoint2.getSortOrder()));
        dataPoints = dataPointList;
    }

    /**
     * Runs only for owned leads when the pref_appointmentsSyncToCalendar preference is on; the
     * preference defaults to off.
     */
    public void updateCalendarEventsIfNecessary() {
        if (isOwned() && PreferenceManager
                .getDefaultSharedPreferences(Application.getInstance())
                .getBoolean("pref_appointmentsSyncToCalendar", false)) {
            for (final LeadAppointment appointment : getAppointments()) {
                appointment.updateCalendarEventIfNecessary();
            }
        }
    }

    /**
     * Iterates through all appointments and updates reminders accordingly.
     */
    public void updateAppointmentRemindersAccordingToSettings() {
        // No ownership or preference check here; every appointment updates its reminder.
        for (final LeadAppointment appointment : getAppointments()) {
            appointment.updateAppointmentReminderAccordingToSettings();
        }
    }

    /**
     * Looks up ownerId once and caches the user; a null result is not cached, so each later call
     * retries the lookup.
     */
    public User getOwner() {
        if (owner == null) {
            owner = mOrgUserUtility.getUserByUserId(daoSession, getOwnerId());
        }
        return owner;
    }

    public User peekOwner() {
        return this.owner;
    }

    public boolean modifyOwner(final User owner) {
        return LeadExtKt.modifyOwnerKt(this, owner);
    }

    public void clearCachedOwner() {
        this.owner = null;
    }

    /**
     * Keeps owner and ownerId in step; a null owner throws NullPointerException.
     */
    public void setOwner(final User owner) {
        this.owner = owner;
        this.ownerId = owner.getUserId();
    }

    /**
     * Fills the cache from a prefetched map keyed by user id; a missing key caches null, so
     * getOwner queries again later.
     */
    public void cacheOwner(final Map<String, User> owners) {
        this.owner = owners.get(ownerId);
    }

    public void clearCachedStatus() {
        this.status = null;
    }

    /**
     * Keeps status and statusId in step; a null status throws NullPointerException.
     */
    public void setStatus(final LeadStatus status) {
        this.status = status;
        this.statusId = status.getStatusId();
    }

    /**
     * Returns the first of the owner records as the current one.
     */
    public LeadOwnerRecord getCurrentOwnerRecord() {
        // Throws IndexOutOfBoundsException when there are no owner records, while
        // getCurrentStatusRecord returns null in that case.
        return getOwnerRecords().get(0);
    }

    public int getOwnerColor() {
        final User owner = getOwner();
        // Returns 0 when the owner cannot be found.
        return (null == owner) ? 0 : ColorUtils.integerAsColor(owner.getColorAsInteger());
    }

    //--------------------------
    // Map Images and Icons
    //--------------------------
    public Size getMarkerSize() {
        // Owned leads use the status's own marker; other leads use the shared variant, which is
        // passed the owner's color.
        if (isOwned()) {
            return getStatus().getMarkerSize();
        }
        return getStatus().getMarkerSharedSize(getOwnerColor());
    }

    public Size getMarkerSelectedSize() {
        if (isOwned()) {
            return getStatus().getMarkerSelectedSize();
        }
        return getStatus().getMarkerSharedSelectedSize(getOwnerColor());
    }

    @Override
    public BitmapDescriptor getMarkerImageDescriptor() {
        if (isOwned()) {
            return getStatus().getMarkerImageDescriptor();
        }
        return getStatus().getMarkerSharedImageDescriptor(getOwnerColor());
    }

    @Override
    public BitmapDescriptor getMarkerSelectedImageDescriptor() {
        // The status is read once, so both branches use the same resolved status.
        final LeadStatus status = getStatus();
        if (isOwned()) {
            return status.getMarkerSelectedImageDescriptor();
        }
        return status.getMarkerSharedSelectedImageDescriptor(getOwnerColor());
    }

    public Drawable getIconDrawable() {
        final LeadStatus status = getStatus();

        final Bitmap bitmap;
        if (isOwned()) {
            bitmap = status.getMarkerImage();
        } else {
            bitmap = status.getMarkerSharedImage(getOwnerColor());
        }

        // Wraps the chosen marker bitmap with the application's resources.
        return new BitmapDrawable(Application.getInstance().getResources(), bitmap);
    }

    /**
     * Resolves statusId through the global cache once. On failure the lookup is logged and
     * LeadStatus.missingStatus is returned but not cached, so each later call logs and retries.
     */
    public LeadStatus getStatus() {
        if (this.status == null) {
            this.status = mGlobalCache.getLeadStatusWithId(getStatusId());
        }

        LeadStatus status = this.status;
        if (null == status) {
            Log.exception(new IllegalStateException("Could not find status " + statusId + " for lead " + leadId));
            status = LeadStatus.missingStatus();
        }

        return status;
    }

    public boolean modifyStatus(final LeadStatus status) {
        return LeadExtKt.modifyStatusKt(this, status);
    }

    /**
     * Skips non-editors and unchanged values, so visibleModified moves only on a real change.
     */
    public void modifyBusinessName(final String businessName) {
        if (!isEditable()) {
            return;
        }

        if (TextUtils.equals(this.businessName, businessName)) {
            return;
        }

        this.businessName = businessName;
        markNeedsUpdate();
    }

    public LeadStatusRecord getCurrentStatusRecord() {
        final List<LeadStatusRecord> records = getStatusRecords();

        if (records == null || records.isEmpty()) {
            return null;
        }

        return records.get(0);
    }

    /**
     * Tracks lead's getVisibleModified value, updates this field to current time.
     */
    public void modifyNotes(final String notes) {
        if (!isEditable()) {
            return;
        }

        // Null and empty count as equal, so setting null on empty notes changes nothing; a null is
        // stored as an empty string.
        if (TextUtilities.stringEqualsWithNullEquivalentToEmpty(notes, this.notes)) {
            return;
        }

        this.notes = notes == null ? "" : notes;
        // Refreshes appointment calendar events, which only happens for owned leads with calendar
        // sync on.
        updateCalendarEventsIfNecessary();

        markNeedsUpdate();
    }

    /**
     * Unlike the other modify methods, this one checks neither editability nor equality, so every
     * call marks the lead updated.
     */
    public void modifyDataGridInfo(final String dataGridInfo) {
        this.dataGridInfo = dataGridInfo;

        markNeedsUpdate();
    }

    public LeadAppointment addAppointment(final Date date) {
        if (!isEditable()) {
            return null;
        }

        // Returns null for non-editors; the update is marked and scheduled before the appointment
        // object is built.
        markNeedsUpdate();
        updateDeepAsync();
        return new LeadAppointment(this, date);
    }

    public LeadAppointment addAppointment(final Date date, final String localEventId) {
        if (!isEditable()) {
            return null;
        }

        // Same order as the other overload, with the local calendar event id passed to the
        // appointment.
        markNeedsUpdate();
        updateDeepAsync();
        return new LeadAppointment(this, date, localEventId);
    }

    /**
     * The uri is parsed before the editability check, and onFileCopyComplete is handed to the new
     * LeadFile.
     */
    public LeadFile addFile(final String uri, final String description, final Runnable onFileCopyComplete) {
        final Uri androidUri = Uri.parse(uri);
        if (!isEditable()) {
            return null;
        }
        markNeedsUpdate();
        updateDeepAsync();
        return new LeadFile(this, androidUri, description, onFileCopyComplete);
    }

    public FormData createFormData(final Form form) {
        if (!isEditable()) {
            return null;
        }

        long startWaitMillis = System.currentTimeMillis();

        boolean slept = false;

        // Wait until the lead has been inserted and has a valid id
        while (id == null || id <= 0L) {
            slept = true;

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Log.exception(e);
            }
        }

        // Logs how long the caller waited whenever at least one sleep happened.
        if (slept) {
            long elapsed = System.currentTimeMillis() - startWaitMillis;
            Log.exception(new IllegalStateException("FormData was created before Lead finished inserting, causing UI freezing for " + elapsed + " ms"));
        }

        markNeedsUpdate();
        updateDeepAsync();

        return new FormData(form, this);
    }

    /**
     * Adds to the front of the cached list without an editability check or update marking.
     */
    public void addAppointment(final LeadAppointment appointment) {
        final List<LeadAppointment> appointments = getAppointments();
        appointments.add(0, appointment);
    }

    @Override
    protected void markNeedsUpdate() {
        // Every no-argument mark also moves visibleModified to now.
        updateVisibleModified();
    }

    /**
     * @param updateModified also updates visibleModified if true.
     */
    @Override
    public void markNeedsUpdate(boolean updateModified) {
        // True updates visibleModified and marks with true; false leaves visibleModified alone and
        // passes false to the superclass.
        if (updateModified) {
            updateVisibleModified();
        } else {
            super.markNeedsUpdate(false);
        }
    }

    protected void updateVisibleModified() {
        // visibleModified is set before the superclass mark with true.
        visibleModified = new Date();
        super.markNeedsUpdate(true);
    }

    @Override
    public void onDelete(boolean postEvent) {
        // Records the lead in the deleted-lead id tracker only when postEvent is true.
        if (postEvent) {
            LeadSyncService.getDeletedLeadIdTracker().addIdFromObj(this);
        }
    }

    @Override
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        // Collected into a set so an entity reached twice appears once; it includes contacts, the
        // address, appointments, data points, form field values, status and owner records, files
        // and form data, and each getter may query the database.
        final Set<RelatedEntity> entities = new HashSet<>(getContacts());
        entities.add(getAddress());
        entities.addAll(getAppointments());
        entities.addAll(getDataPoints());
        entities.addAll(getFormFieldValues());
        entities.addAll(getStatusRecords());
        entities.addAll(getOwnerRecords());
        entities.addAll(getFiles());
        entities.addAll(getFormData().values());
        return entities;
    }

    @Override
    public Collection<SyncableEntity> getRelatedSyncableEntitiesToUpdate() {
        // Only contacts, the address and appointments are returned for updating together with the
        // lead.
        final Set<SyncableEntity> entities = new HashSet<>(getContacts());
        entities.add(getAddress());
        entities.addAll(getAppointments());
        return entities;
    }

    //-----------------------------
    // Distance Within Screen Area
    //-----------------------------

    public synchronized float getDistanceToCurrentLocation() {
        // Both accessors synchronize on the lead, so a read sees the latest write from any thread.
        return this.distanceToCurrentLocation;
    }

    public synchronized void setDistanceToCurrentLocation(final float distance) {
        this.distanceToCurrentLocation = distance;
    }

    /**
     * Drops the cached owner, then looks up newOwnerId and hands the user to modifyOwner, whose
     * result is not returned. An unknown id throws and leaves the cached owner empty.
     */
    public void resetOwner(final String newOwnerId) {
        this.owner = null;
        User newOwner = mOrgUserUtility.getUserByUserId(daoSession, newOwnerId);

        if (null == newOwner) {
            throw new IllegalStateException("User with id " + newOwnerId + " is not available");
        }

        modifyOwner(newOwner);
    }

    /**
     * Called from the second constructor once the asynchronous insert completes, before any
     * geocoding starts.
     */
    @FunctionalInterface
    public interface LeadCreatedCallback {
        void onCreated(final Lead lead);
    }
}
