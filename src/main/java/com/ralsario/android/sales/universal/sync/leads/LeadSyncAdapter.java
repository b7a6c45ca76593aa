/*
 * Lead sync adapter that, before each attempt, uploads the DeprecatedLead data to the server and
 * then clears it from the device. migrate checks the account and session, selects DeprecatedLead
 * rows changed since the last device sync or without a lead id, queues those missing half their
 * location for geocoding, and uploads them in pages of 1000 along with the tracked deleted ids.
 * After a successful upload, deleteDeprecatedLeadData saves lead-to-qualification links in shared
 * preferences and empties the old tables. When a later sync completes, onSyncCompleted reads the
 * links back and attaches each qualification to its migrated lead's primary contact.
 */
package com.ralsario.android.sales.universal.sync.leads;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.LongSparseArray;

import com.android.volley.Response;
import com.google.android.gms.maps.model.LatLng;
import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.R;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.Events;
import com.ralsario.android.sales.universal.features.lumberjack.SyncType;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.DeprecatedAddress;
import com.ralsario.android.sales.universal.model.DeprecatedLead;
import com.ralsario.android.sales.universal.model.DeprecatedLeadDao;
import com.ralsario.android.sales.universal.model.DeprecatedPerson;
import com.ralsario.android.sales.universal.model.DeprecatedPersonDao;
import com.ralsario.android.sales.universal.model.Lead;
import com.ralsario.android.sales.universal.model.LeadContact;
import com.ralsario.android.sales.universal.model.LeadDao;
import com.ralsario.android.sales.universal.model.Qualification;
import com.ralsario.android.sales.universal.model.QualificationDao;
import com.ralsario.android.sales.universal.srs.ServiceCalls;
import com.ralsario.android.sales.universal.sync.LeadGeocodeQueue;
import com.ralsario.android.sales.universal.sync.SyncAccountCheck;
import com.ralsario.android.sales.universal.sync.base.DataLayerSyncAdapter;
import com.ralsario.android.util.CollectionUtils;
import com.ralsario.android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.sqlcipher.database.SQLiteMisuseException;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadSyncAdapter extends DataLayerSyncAdapter<LeadUpdater> {

    public LeadSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    public LeadSyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    /**
     * A new LeadUpdater is built for each attempt, including retries.
     */
    @Override
    protected LeadUpdater createUpdater() {
        return new LeadUpdater();
    }

    @Override
    protected boolean migrate() {
        // Runs on every attempt with a fresh helper and the current DaoSession; a false result
        // skips the attempt without an error.
        return new LeadSyncAdapterMigrationHelper(Application.getDaoSession()).migrate();
    }

    @Override
    protected SyncType syncType() {
        return SyncType.LEAD;
    }

    @Override
    protected void onSyncCompleted(final FinishedState finishedState, final Throwable throwable) {
        super.onSyncCompleted(finishedState, throwable);
        // Qualification links are restored only after a fully completed sync, never after a cancel
        // or an error.
        if (finishedState == FinishedState.COMPLETED) {
            new LeadSyncAdapterMigrationHelper(Application.getDaoSession()).onSyncCompleted();
        }
    }

    /**
     * This is an inner, non-static class, so getContext resolves to the enclosing adapter's
     * Context for preferences and strings.
     */
    public class LeadSyncAdapterMigrationHelper {

        private static final String TAG = "LeadSyncAdapter.LeadSyncAdapterMigrationHelper";
        private static final String SHARED_PREFS_NAME = "com.ralsario.LeadSyncAdapter.LeadSyncAdapterMigrationHelper";
        private static final String KEY_LEAD_ID_QUALIFICATION_MAP = "lead_id_qualification_map";
        /**
         * Replaced under the lock in migrate and set to null at the end of its full path.
         */
        private DaoSession mDaoSession;
        /**
         * Holds the account being migrated. It is cleared when no password or no logged-in user is
         * found, and again at the end of the full path.
         */
        private Account mAccount = null;

        @Inject
        ServiceCalls mServiceCalls;

        @Inject
        LeadGeocodeQueue mLeadGeocodeQueue;

        private LeadSyncAdapterMigrationHelper(DaoSession daoSession) {
            mDaoSession = daoSession;
            // Fills mServiceCalls and mLeadGeocodeQueue, which the upload and geocoding steps rely
            // on.
            ObjectGraph.getInjector().inject(this);
        }

        private SharedPreferences getSharedPreferences() {
            return getContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        }

        /**
         * Migrates leads to L2 and performs (and handles) the sync itself if necessary.
         * @return true if the lead migrates continues, false if a database session or user is unavailable.
         */
        public boolean migrate() {
            mAccount = Application.getAccount();
            // A missing stored password is treated as no usable session, so migration stops and
            // the attempt is skipped.
            if (AccountManager.get(Application.getInstance()).getPassword(mAccount) == null) {
                mAccount = null;
                return false;
            }
            String departmentCode;
            // The login check, the session and the department code are read together under the
            // AuthenticationService lock, so all three belong to the same logged-in account.
            synchronized (AuthenticationService.class) {
                if (!SyncAccountCheck.isSyncAccountCurrentlyLoggedIn(mAccount)) {
                    mAccount = null;
                    return false;
                }
                mDaoSession = Application.getDaoSession();
                departmentCode = Application.getGlobalCache().getDepartments().getDepartmentCode();
            }
            boolean success = false;

            // With no DeprecatedLead rows there is nothing to upload, but leftovers in the other
            // deprecated tables are still cleared and the sync goes on.
            if (mDaoSession.getDeprecatedLeadDao().count() <= 0) {
                deleteDeprecatedLeadData();
                return true;
            }

            EventBus.getInstance().post(new Events.DisplaySnackbar(getContext()
                    .getString(R.string.lead_sync_migrate_toast), 0));
            try {
                LeadSyncService.setMissingDeprecatedEventIds();

                Set<DeprecatedLead> leadsToSync = getLeadsToSync();

                // Every old lead is already synced, so only the local cleanup remains.
                if (leadsToSync.isEmpty()) {
                    deleteDeprecatedLeadData();
                    return true;
                }

                Set<String> leadsToDelete;

                // The session is checked again under the lock because it may have changed during
                // the earlier steps; a stale session ends migration with false.
                synchronized (AuthenticationService.class) {
                    if (SyncAccountCheck.isDatabaseSessionCurrentAndHasCrucialData(mDaoSession)) {
                        leadsToDelete = LeadSyncService.getDeletedLeadIdTracker().getIds();
                    } else {
                        return false;
                    }
                }

                // A lead is queued only when exactly one of address and position is missing. A
                // lead with an address but no position goes to geocoding, one with a position but
                // no address goes to reverse geocoding, and one missing both goes to neither.
                for (DeprecatedLead leadToSync : leadsToSync) {
                    boolean needsAddress = needsAddress(
                            leadToSync.getDeprecatedPerson().getDeprecatedAddress());
                    boolean needsLatLong = needsLatLong(leadToSync);

                    if (!needsLatLong && needsAddress) {
                        mLeadGeocodeQueue.addDeprecatedLeadToBeReverseGeocoded(leadToSync);
                    }

                    if (!needsAddress && needsLatLong) {
                        mLeadGeocodeQueue.addDeprecatedLeadToBeGeocoded(leadToSync);
                    }
                }
                // Old data is deleted only when every page was accepted; otherwise it stays for
                // the next attempt.
                success = performAndHandleSyncLeads(leadsToSync, leadsToDelete, departmentCode);
                if (success) {
                    deleteDeprecatedLeadData();
                }
            } catch (IllegalStateException | SQLiteMisuseException throwable) {
                if (SyncAccountCheck.isDatabaseSessionCurrentAndHasCrucialData(mDaoSession)) {
                    // Rethrow only while the database session is still current.
                    throw throwable;
                }
            }

            mAccount = null;
            mDaoSession = null;
            return success;
        }

        private boolean performAndHandleSyncLeads(final Set<DeprecatedLead> leadsToSync,
                                                  final Set<String> leadsToDelete,
                                                  String departmentCode) {
            // The listener sets success only when a response arrives. The flag is read right after
            // syncSharedLeads returns, so only a response delivered before then counts.
            final class ResponseListener implements Response.Listener<JSONObject> {
                boolean success = false;

                @Override
                public void onResponse(JSONObject response) {
                    success = true;
                }
            }
            ResponseListener listener = new ResponseListener();

            final List<DeprecatedLead> leadsToUpdate = new ArrayList<>(leadsToSync);

            Log.d("SRS L2 Migration", "Leads to sync: " + leadsToSync.size());
            Log.d("SRS L2 Migration", "Leads to delete: " + leadsToDelete.size());

            // For example, 2500 leads are sent as pages of 1000, 1000 and 500.
            boolean firstRequest = true;
            for (List<DeprecatedLead> deprecatedLeadList :
                    CollectionUtils.listPageIterator(leadsToUpdate, 1000)) {
                // Deleted leads are only sent with the first page
                final Set deletedLeads = firstRequest ? leadsToDelete : Collections.emptySet();

                // The error callback only logs and shows a snackbar; the failure is detected
                // through the listener flag afterwards.
                mServiceCalls.syncSharedLeads(new Date(), new HashSet<>(deprecatedLeadList), deletedLeads, 0L, listener, e -> {
                    Log.e(TAG, "Error syncing leads before lead migration", e);
                    EventBus.getInstance().post(new Events.DisplaySnackbar(getContext().getString(
                            R.string.migration_connection_error), 0));
                }, departmentCode);
                // The first page without success stops the loop, and pages already sent are not
                // undone.
                if (!listener.success) {
                    return false;
                }
                // Reset so that the next page has to earn its own success.
                listener.success = false;
                firstRequest = false;
            }
            return true;
        }

        private Set<DeprecatedLead> getLeadsToSync() {
            Set<DeprecatedLead> leadsToSync = new HashSet<>(getLeadSyncQuery().list());
            return leadsToSync;
        }

        /**
         * Selects leads that have a status and were either modified after the last device sync or
         * have no lead id yet.
         */
        private Query<DeprecatedLead> getLeadSyncQuery() {
            QueryBuilder<DeprecatedLead> queryBuilder = mDaoSession.getDeprecatedLeadDao().queryBuilder();
            return queryBuilder.where(queryBuilder.or(
                    DeprecatedLeadDao.Properties.DateModified.gt(LeadSyncService.getLastLeadSyncDevice()),
                    DeprecatedLeadDao.Properties.LeadId.isNull()
            ), DeprecatedLeadDao.Properties.StatusId.isNotNull()).build();
        }


        /**
         * True when the address is null or when city, street1, zip and state are all null or
         * empty; any one filled field counts as having an address.
         */
        public boolean needsAddress(final DeprecatedAddress deprecatedAddress) {
            if (deprecatedAddress == null) return true;
            if (!nullOrEmpty(deprecatedAddress.getCity())) return false;
            if (!nullOrEmpty(deprecatedAddress.getStreet1())) return false;
            if (!nullOrEmpty(deprecatedAddress.getZip())) return false;
            if (!nullOrEmpty(deprecatedAddress.getState())) return false;

            return true;
        }

        /**
         * True when there is no position, or when the position's latitude and getLongitude() are
         * both zero.
         */
        public boolean needsLatLong(DeprecatedLead deprecatedLead) {
            LatLng pos = deprecatedLead.getPosition();
            if (pos == null) return true;
            if (pos.latitude == 0 && deprecatedLead.getLongitude() == 0) return true;
            if (pos.latitude == 0 && deprecatedLead.getLongitude() == 0) return true;

            return false;
        }

        private boolean nullOrEmpty(String str) {
            return str == null || "".equals(str);
        }

        /**
         * Saves the qualification links first and then empties the six DeprecatedLead-related
         * tables; the links must be read before DeprecatedPersonDao.deleteAll removes the persons
         * they come from.
         */
        private void deleteDeprecatedLeadData() {
            List<DeprecatedPerson> peopleWithAssociatedSubmissions = mDaoSession.getDeprecatedPersonDao()
                    .queryBuilder()
                    .where(DeprecatedPersonDao.Properties.PersonQualificationId.isNotNull())
                    .list();
            JSONObject leadIdQualificationIdMap = new JSONObject();

            // Record the DeprecatedLead id and Qualification id pairs so the Qualification can be
            // linked to the migrated Lead's contact in onSyncCompleted.
            for (DeprecatedPerson deprecatedPerson : peopleWithAssociatedSubmissions) {
                Qualification qualification = deprecatedPerson.getQualification();
                DeprecatedLead deprecatedLead = deprecatedPerson.getDeprecatedLead();

                try {
                    // Keys are lead ids and values are qualification ids; a pair that fails to be
                    // added is logged and skipped.
                    leadIdQualificationIdMap.put(deprecatedLead.getLeadId(), qualification.getId());
                } catch (JSONException e) {
                    Log.exception(e);
                }
            }

            // An empty map writes nothing, so a map already stored under the key is left as it is.
            if (leadIdQualificationIdMap.length() > 0) {
                getSharedPreferences().edit()
                        .putString(KEY_LEAD_ID_QUALIFICATION_MAP, leadIdQualificationIdMap.toString()).apply();
            }

            mDaoSession.getDeprecatedLeadDao().deleteAll();
            mDaoSession.getDeprecatedAddressDao().deleteAll();
            mDaoSession.getDeprecatedPersonDao().deleteAll();

            mDaoSession.getDeprecatedLeadAccessRoleDao().deleteAll();
            mDaoSession.getDeprecatedLeadAccessRoleIdDao().deleteAll();
            mDaoSession.getDeprecatedSharedWithUserDao().deleteAll();
        }

        /**
         * The links are applied only once: the key is removed after the attempt, even when the
         * stored JSON could not be parsed.
         */
        public void onSyncCompleted() {
            SharedPreferences sharedPreference = getSharedPreferences();
            String leadIdQualificationMapString = sharedPreference.getString(KEY_LEAD_ID_QUALIFICATION_MAP, null);

            if (leadIdQualificationMapString != null) {
                try {
                    JSONObject leadIdQualificationIdMap = new JSONObject(leadIdQualificationMapString);
                    mapQualificationsToLeads(leadIdQualificationIdMap);
                } catch (JSONException e) {
                    Log.exception(e);
                }

                sharedPreference.edit().remove(KEY_LEAD_ID_QUALIFICATION_MAP).apply();
            }
        }

        /**
         * Loads the Leads whose ids appear as keys, indexes every stored qualification by id, and
         * points each matched qualification at its lead's primary contact.
         */
        private void mapQualificationsToLeads(JSONObject leadIdQualificationIdMap) {
            List<String> leadIds = new ArrayList<>();
            Iterator<String> keys = leadIdQualificationIdMap.keys();
            while (keys.hasNext()) {
                leadIds.add(keys.next());
            }
            List<Lead> leads = mDaoSession.getLeadDao().queryBuilder()
                    .where(LeadDao.Properties.LeadId.in(leadIds)).list();

            QualificationDao qualificationDao = mDaoSession.getQualificationDao();
            List<Qualification> qualificationList = qualificationDao.loadAll();

            LongSparseArray<Qualification> qualificationMap = new LongSparseArray<>(qualificationList.size());
            for (Qualification qualification : qualificationList) {
                qualificationMap.put(qualification.getId(), qualification);
            }
            Set<Qualification> qualsMappedToLeads = new HashSet<>();
            for (Lead lead : leads) {
                LeadContact leadContact = lead.getPrimaryContact();
                try {
                    // getLong reads the qualification id stored for this lead. An id with no
                    // loaded qualification is logged as an IllegalStateException instead of being
                    // linked.
                    Qualification qualification = qualificationMap.get(
                            leadIdQualificationIdMap.getLong(lead.getLeadId()));
                    if (qualification != null) {
                        qualification.setContact(leadContact);
                        qualsMappedToLeads.add(qualification);
                    } else {
                        Log.exception(new IllegalStateException("Qualification not found from " +
                                "Lead -> Qualification mapping for migration: "
                                + leadIdQualificationIdMap.getLong(lead.getLeadId())));
                    }
                } catch (JSONException e) {
                    Log.exception(e);
                }
            }
            // Delete only the qualifications that were not mapped to a lead.
            Set<Qualification> qualsToDelete = new HashSet<>(qualificationList);
            qualsToDelete.removeAll(qualsMappedToLeads);

            // For example, if qualifications 1, 2 and 3 are loaded and only 2 is matched, 2 is
            // updated with its new contact and 1 and 3 are deleted, each set in its own
            // transaction.
            qualificationDao.updateInTx(qualsMappedToLeads);
            qualificationDao.deleteInTx(qualsToDelete);
        }
    }
}
