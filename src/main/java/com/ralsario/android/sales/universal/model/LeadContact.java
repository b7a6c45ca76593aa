/*
 * Models one contact person of a lead as a greenDAO entity that also takes part in sync through
 * MainSyncableEntity. The four-argument constructor builds a blank contact, links it to its lead,
 * and may insert it. The lead and qualification relations load lazily through the attached
 * DaoSession and are cached under the instance lock. The modify* methods are the editing path:
 * they check that the lead is editable, normalise the value and call markNeedsUpdate, which also
 * touches the lead's visible modified time. Phone helpers format stored numbers using the
 * company's country as region, and the delete hooks record the server id and cascade to the
 * qualification.
 */
package com.ralsario.android.sales.universal.model;

import android.text.TextUtils;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.model.superclasses.RelatedEntity;
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService;
import com.ralsario.android.util.CountryCodes;
import com.ralsario.android.util.Log;
import com.ralsario.android.util.TextUtilities;
import com.ralsario.android.util.UUIDUtils;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.AbstractDaoExtKt;
import org.greenrobot.greendao.DaoException;

/**
 * A contact person of a lead. The owning lead is held by row id in leadContactLeadId; the first
 * contact by sort order is the lead's primary contact. A qualification row may point back at this
 * contact by its id.
 */
public class LeadContact extends MainSyncableEntity {
    private static final String TAG = "LeadContact";

    private Long id;
    /**
     * Server-side id; getServerId and setServerId read and write this same field.
     */
    private String leadContactId;
    /**
     * Filled with a random UUID string only when the four-argument constructor creates a new
     * contact.
     */
    private String clientUniqueId;
    private java.util.Date dateModified;
    /** Not-null value. */
    private String firstName;
    /** Not-null value. */
    private String lastName;
    /** Not-null value. */
    private String email;
    /** Not-null value. */
    private String phonePrimary;
    /** Not-null value. */
    private String phoneSecondary;
    /** Not-null value. */
    private String ssn;
    private String dateOfBirth;
    /**
     * Position among the lead's contacts; the primary contact has 0, and later contacts take the
     * count of the list at creation time.
     */
    private int sortOrder;
    /**
     * Row id of the owning lead. setLead keeps it in step with the lead field, and getLead reloads
     * the lead whenever this differs from the resolved key.
     */
    private long leadContactLeadId;
    private String dataGridInfo;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LeadContactDao myDao;

    private Lead lead;
    /**
     * Key the cached lead was loaded for; null means the lead has not been resolved yet.
     */
    private transient Long lead__resolvedKey;

    private Qualification qualification;
    /**
     * Set once the lookup has run or setQualification was called, so a null result is cached as
     * well and the query is not repeated.
     */
    private transient boolean qualification__resolved;

    public LeadContact() {
        // Starts at the epoch (0 ms) rather than null, because the DAO calls getTime() on this
        // field for the NOT NULL DATE_MODIFIED column.
        dateModified = new Date(0);
    }

    /**
     * Creates a contact of the lead with empty texts. A primary contact takes sort order 0 and is
     * added to the lead's list by the caller; any other is appended to the lead's contacts. Only
     * when isNew is it given a client id and modified date and inserted: at once when
     * insertImmediately, otherwise queued on an async session. A contact that is not new is only
     * linked in memory.
     */
    public LeadContact(Lead lead, boolean isPrimary, boolean isNew, boolean insertImmediately) {
        // Chains to the no-argument constructor so dateModified is never null before the insert.
        this();
        // Texts start as empty strings because these properties are not-null in the table.
        firstName = "";
        lastName = "";
        email = "";
        phonePrimary = "";
        phoneSecondary = "";
        ssn = "";

        // Runs first so leadContactLeadId is set before any insert; a null lead throws
        // DaoException here.
        setLead(lead);
        if (isPrimary) {
            sortOrder = 0;
        } else {
            // A secondary contact goes to the end of the list. For example, if the lead already
            // has 2 contacts, this one gets sort order 2 and becomes the third.
            List<LeadContact> contacts = lead.getContacts();
            sortOrder = contacts.size();
            contacts.add(this);
        }

        if (isNew) {
            // The client id and modified date are set before the insert so both are written with
            // the row.
            setClientUniqueId(UUIDUtils.randomUUIDString());
            updateDateModified();
            if (insertImmediately) {
                // Uses the lead's session, so the lead must already be attached for the insert to
                // reach the database.
                lead.getDaoSession().insert(this);
            } else {
                lead.getDaoSession().startAsyncSession().insert(this);
            }
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes __throwIfDetached fail on later delete,
        // update, refresh or relation lookups.
        myDao = daoSession != null ? daoSession.getLeadContactDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getLeadContactId() {
        return leadContactId;
    }

    public void setLeadContactId(String leadContactId) {
        this.leadContactId = leadContactId;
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

    /** Not-null value. */
    public String getFirstName() {
        return firstName;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /** Not-null value. */
    public String getLastName() {
        return lastName;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /** Not-null value. */
    public String getEmail() {
        return email;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setEmail(String email) {
        this.email = email;
    }

    /** Not-null value. */
    public String getPhonePrimary() {
        return phonePrimary;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setPhonePrimary(String phonePrimary) {
        this.phonePrimary = phonePrimary;
    }

    /** Not-null value. */
    public String getPhoneSecondary() {
        return phoneSecondary;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setPhoneSecondary(String phoneSecondary) {
        this.phoneSecondary = phoneSecondary;
    }

    /** Not-null value. */
    public String getSsn() {
        return ssn;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getLeadContactLeadId() {
        return leadContactLeadId;
    }

    public void setLeadContactLeadId(long leadContactLeadId) {
        this.leadContactLeadId = leadContactLeadId;
    }

    public String getDataGridInfo() {
        return dataGridInfo;
    }

    public void setDataGridInfo(String dataGridInfo) {
        this.dataGridInfo = dataGridInfo;
    }

    /** To-one relationship, resolved on first access. */
    public Lead getLead() {
        long __key = this.leadContactLeadId;
        // Reloads when nothing was resolved yet or the key changed. For example, after
        // setLeadContactLeadId(7) while lead 5 is cached, lead 7 is loaded; load returns null when
        // no row matches.
        if (lead__resolvedKey == null || !lead__resolvedKey.equals(__key)) {
            __throwIfDetached();
            LeadDao targetDao = daoSession.getLeadDao();
            Lead leadNew = targetDao.load(__key);
            // The database load runs outside the lock; only the swap of the cached pair is
            // synchronized.
            synchronized (this) {
                lead = leadNew;
                lead__resolvedKey = __key;
            }
        }
        return lead;
    }

    public void setLead(Lead lead) {
        if (lead == null) {
            throw new DaoException(
                    "To-one property 'leadContactLeadId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.lead = lead;
            leadContactLeadId = lead.getId();
            // Marks the given lead as resolved for its key, so the next getLead returns it without
            // a load.
            lead__resolvedKey = leadContactLeadId;
        }
    }

    /**
     * The qualification whose QUALIFICATION_LEAD_CONTACT_ID is this contact's id, looked up on
     * first access; null when there is none.
     */
    public Qualification getQualification() {
        if (!qualification__resolved) {
            __throwIfDetached();
            // Matches on this contact's row id; unique() gives null when no qualification row
            // points here.
            Qualification qualificationNew = daoSession.getQualificationDao().queryBuilder()
                    .where(QualificationDao.Properties.QualificationLeadContactId.eq(id))
                    .unique();
            synchronized (this) {
                // Checked again inside the lock so that a value set by setQualification during the
                // query is not overwritten.
                if (!qualification__resolved) {
                    qualification = qualificationNew;
                    qualification__resolved = true;
                }
            }
        }
        return qualification;
    }

    /**
     * Caches the qualification linked to this contact; null forgets it. The qualification row
     * itself holds the link, so nothing is written here.
     */
    public synchronized void setQualification(Qualification qualification) {
        this.qualification = qualification;
        qualification__resolved = true;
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
        return leadContactId;
    }

    @Override
    public void setServerId(String serverId) {
        leadContactId = serverId;
    }

    /**
     * The lead used for edit checks: the linked one when known, otherwise resolved by key.
     */
    private Lead editableLead() {
        return lead != null ? lead : getLead();
    }

    /**
     * The modify* methods change nothing unless the lead is editable. Null is compared as equal to
     * "" and stored as "". Name changes also refresh the lead's calendar events.
     */
    public void modifyFirstName(String firstName) {
        // For example, a null argument against a stored "" counts as equal, so nothing is marked.
        // The lead is looked up again each time it is needed.
        if (editableLead().isEditable() && !TextUtilities.stringEqualsWithNullEquivalentToEmpty(firstName, this.firstName)) {
            this.firstName = firstName == null ? "" : firstName;
            // Only name changes reach the calendar events, since the full name comes from these
            // two fields.
            editableLead().updateCalendarEventsIfNecessary();
            markNeedsUpdate();
        }
    }

    public void modifyLastName(String lastName) {
        if (editableLead().isEditable() && !TextUtilities.stringEqualsWithNullEquivalentToEmpty(lastName, this.lastName)) {
            this.lastName = lastName == null ? "" : lastName;
            editableLead().updateCalendarEventsIfNecessary();
            markNeedsUpdate();
        }
    }

    public void modifyEmail(String email) {
        if (editableLead().isEditable() && !TextUtilities.stringEqualsWithNullEquivalentToEmpty(email, this.email)) {
            this.email = email == null ? "" : email;
            markNeedsUpdate();
        }
    }

    /**
     * Only digits are stored and compared, so a change of formatting alone marks nothing.
     */
    public void modifyPhonePrimary(String phonePrimary) {
        if (editableLead().isEditable()) {
            // Non-digits are stripped before comparing. For example, "(555) 123-4567" becomes
            // "5551234567", and if that is already stored, nothing is marked.
            String rawPhonePrimary = phonePrimary == null ? "" : TextUtilities.removeNonDigits(phonePrimary);
            if (!TextUtils.equals(rawPhonePrimary, this.phonePrimary)) {
                this.phonePrimary = rawPhonePrimary;
                markNeedsUpdate();
            }
        }
    }

    public void modifyPhoneSecondary(String phoneSecondary) {
        if (editableLead().isEditable()) {
            String rawPhoneSecondary = phoneSecondary == null ? "" : TextUtilities.removeNonDigits(phoneSecondary);
            if (!TextUtils.equals(rawPhoneSecondary, this.phoneSecondary)) {
                this.phoneSecondary = rawPhoneSecondary;
                markNeedsUpdate();
            }
        }
    }

    public void modifySsn(String ssn) {
        if (editableLead().isEditable() && !TextUtilities.stringEqualsWithNullEquivalentToEmpty(ssn, this.ssn)) {
            this.ssn = ssn == null ? "" : ssn;
            markNeedsUpdate();
        }
    }

    /**
     * Null is kept as null and compared strictly against "".
     */
    public void modifyDateOfBirth(String dateOfBirth) {
        if (editableLead().isEditable() && !TextUtils.equals(dateOfBirth, this.dateOfBirth)) {
            this.dateOfBirth = dateOfBirth;
            markNeedsUpdate();
        }
    }

    /** Used when the lead reorders its contacts; an unchanged position marks nothing. */
    public void modifySortOrder(int sortOrder) {
        // Skips the lead's editable check, so reordering works even on a lead that is not
        // editable.
        if (this.sortOrder != sortOrder) {
            this.sortOrder = sortOrder;
            markNeedsUpdate();
        }
    }

    /** Always stores the value and marks the contact, like the lead's own data grid info. */
    public void modifyDataGridInfo(String dataGridInfo) {
        this.dataGridInfo = dataGridInfo;
        markNeedsUpdate();
    }

    @Override
    protected void markNeedsUpdate() {
        // The lead's visible modified time is touched along with this entity's own update mark.
        editableLead().updateVisibleModified();
        super.markNeedsUpdate();
    }

    /**
     * First and last name joined with a space; never null.
     */
    public String getFullName() {
        return TextUtilities.getFullNameFrom(getFirstName(), getLastName());
    }

    /**
     * Falls back to the secondary number only when the primary one is null or empty.
     */
    public String getAPhoneNumber() {
        String phoneNumber = getPhonePrimary();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = getPhoneSecondary();
        }
        return phoneNumber;
    }

    public String getAPhoneNumberFormatted() {
        return formatPhoneNumber(getAPhoneNumber());
    }

    public String getPhonePrimaryFormatted() {
        return formatPhoneNumber(getPhonePrimary());
    }

    public String getPhoneSecondaryFormatted() {
        return formatPhoneNumber(getPhoneSecondary());
    }

    /**
     * Null or empty input gives "". The region comes from the company's country code. If parsing
     * fails, the input is returned unchanged.
     */
    private String formatPhoneNumber(String unformatted) {
        if (unformatted == null || unformatted.equals("")) return "";

        PhoneNumberUtil phoneUtil = Application.getPhoneNumberUtil();
        // The region depends on the company held in the application's global cache, so that cache
        // must be filled before anything is formatted.
        String region = CountryCodes.alpha2(Application.getGlobalCache().getCompany().getCountryCode());
        Phonenumber.PhoneNumber numberProto;

        try {
            // Only digits are parsed, so the output depends on the digits and the region, not on
            // the punctuation of the input.
            numberProto = phoneUtil.parseAndKeepRawInput(TextUtilities.removeNonDigits(unformatted), region);
        } catch (NumberParseException e) {
            Log.e(TAG, "Error parsing phone number in formatPhoneNumber, returning it unformatted: " + unformatted);
            // The fallback returns the argument as given, so a number that cannot be parsed is
            // shown exactly as stored.
            return unformatted;
        }
        return phoneUtil.formatInOriginalFormat(numberProto, region);
    }

    @Override
    public void onDelete(boolean syncToServer) {
        // Records the id for a server-side delete only when asked to; a local-only delete leaves
        // no trace in the tracker.
        if (syncToServer) {
            LeadSyncService.getDeletedLeadContactIdTracker().addIdFromObj(this);
        }
    }

    @Override
    public Collection<? extends RelatedEntity> getRelatedEntitiesToDelete() {
        Set<RelatedEntity> entities = new HashSet<>();
        // Goes through getQualification, so this may run a query and needs an attached contact.
        // The set is empty when no qualification exists.
        Qualification qualification = getQualification();
        if (qualification != null) {
            entities.add(qualification);
        }
        return entities;
    }

    @Override
    public void resetParentRelationship() {
        /* Resolve the lead from the DAO cache if it is not loaded yet. */
        if (lead == null) {
            // Uses only the DAO's identity cache, so no database load happens. If the lead is not
            // cached, it stays unresolved.
            long __key = this.leadContactLeadId;
            Lead lead = AbstractDaoExtKt.getCachedEntity(daoSession.getLeadDao(), __key);
            if (lead != null) {
                synchronized (this) {
                    this.lead = lead;
                    lead__resolvedKey = __key;
                }
            }
        }
        // Only a lead found in memory is told to reset its contacts; otherwise nothing more
        // happens.
        if (lead != null) {
            lead.resetContacts();
        }
    }
}
