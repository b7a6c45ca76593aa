/*
 * Applies one page of organization sync data (org levels, org units and org users) from the sync
 * service to the local database, and reports whether the server has finished. updateNextPage reads
 * the saved sync marker, fetches a page and passes it to updateWithPage, which creates and updates
 * entities first, then deletes, then links users to units and refreshes the cached unit tree.
 * Every database step checks isCancelled, so a cancel part-way skips the remaining writes for that
 * page and keeps the old marker. If the page carried any change, listeners are notified that org
 * users changed.
 */
package com.ralsario.android.sales.universal.sync.organization;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.GlobalCache;
import com.ralsario.android.sales.universal.events.EventBusWrapper;
import com.ralsario.android.sales.universal.events.EventBusWrapperImpl;
import com.ralsario.android.sales.universal.events.NotificationEvents;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapper;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapperImpl;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.OrgLevel;
import com.ralsario.android.sales.universal.model.OrgLevelDao;
import com.ralsario.android.sales.universal.model.OrgUnit;
import com.ralsario.android.sales.universal.model.OrgUnitDao;
import com.ralsario.android.sales.universal.model.OrgUser;
import com.ralsario.android.sales.universal.model.OrgUserDao;
import com.ralsario.android.sales.universal.model.organization.IllegalAttributeChangedException;
import com.ralsario.android.sales.universal.model.organization.MultipleRootsException;
import com.ralsario.android.sales.universal.model.organization.OrgUnitQuerier;
import com.ralsario.android.sales.universal.profilesync.Features;
import com.ralsario.android.sales.universal.profilesync.User;
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment;
import com.ralsario.android.sales.universal.sync.SyncEntityUpdaterCreator;
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater;
import com.ralsario.android.services.datalayer.OrganizationSyncValidated;
import com.ralsario.android.services.datalayer.RalsaRioService;
import com.ralsario.android.util.graphs.TopologicalSorter;

import io.reactivex.rxjava3.core.Single;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;

public class OrganizationUpdater extends DataLayerUpdater {
    /**
     * The preferences file that holds the sync marker; renaming it would make getSyncMarker return
     * null on the next run.
     */
    private static final String SHARED_PREFS_NAME = "com.ralsario.OrgUserSyncService";
    private final String SYNC_MARKER = "ServerSyncMarker";

    final DaoSession mDaoSession;
    final Features mFeatures;
    final SharedPreferences mSharedPreferences;
    final GlobalCache mGlobalCache;
    final EventBusWrapper mEventBusWrapper;
    final FilterManagerFragment mFilterManagerFragment;

    private final OrgUserUpdaterCreator mOrgUserUpdaterCreator;
    private final OrgLevelUpdaterCreator mOrgLevelUpdaterCreator;
    private final OrgUnitQuerier mOrgUnitQuerier;

    /**
     * Only the no-argument constructor injects this field; callers of the seven-argument
     * constructor must set it themselves before updateNextPage, or the call there fails on null.
     */
    @Inject
    RalsaRioService mRalsaRioService;

    public OrganizationUpdater() {
        this(
                Application.getDaoSession(),
                Application.getGlobalCache().getFeatures(),
                Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE),
                Application.getGlobalCache(),
                new EventBusWrapperImpl(),
                FilterManagerFragment.getInstance(),
                new LumberjackWrapperImpl()
        );
        // Field injection happens after the delegated constructor, so mRalsaRioService is null
        // until this line.
        ObjectGraph.getInjector().inject(this);
    }

    public OrganizationUpdater(
            final DaoSession daoSession,
            final Features features,
            final SharedPreferences sharedPreferences,
            final GlobalCache globalCache,
            final EventBusWrapper eventBusWrapper,
            final FilterManagerFragment filterManagerFragment,
            final LumberjackWrapper lumberjackWrapper) {
        super(lumberjackWrapper);
        this.mDaoSession = daoSession;
        this.mFeatures = features;
        this.mSharedPreferences = sharedPreferences;
        this.mGlobalCache = globalCache;
        this.mEventBusWrapper = eventBusWrapper;
        this.mFilterManagerFragment = filterManagerFragment;

        // Adapts logError to a Kotlin Function1, which has to return Unit.INSTANCE rather than
        // nothing.
        this.mOrgUserUpdaterCreator = new OrgUserUpdaterCreator(daoSession, e -> {
            logError(e);
            return Unit.INSTANCE;
        });

        this.mOrgLevelUpdaterCreator = new OrgLevelUpdaterCreator(daoSession, e -> {
            logError(e);
            return Unit.INSTANCE;
        });

        // The querier is closed in cleanUpResources at the end of every page.
        this.mOrgUnitQuerier = new OrgUnitQuerier(daoSession);
    }

    @Override
    public boolean updateNextPage() {
        // Freemium accounts skip the server entirely and report completion, the same value a final
        // page returns.
        if (mFeatures.getIsFreemiumAccount()) {
            return true;
        }

        // Null when no marker has been saved yet.
        String syncMarker = getSyncMarker();
        // blockingGet holds the calling thread until the page is fetched and fully applied, and
        // rethrows an error from the request here.
        return mRalsaRioService
                .syncOrgUsers(syncMarker)
                .map(Page::new)
                .map(this::updateWithPage)
                .blockingGet();
    }

    /**
     * Order matters: units are written after levels, and users after units, because user updates
     * look their unit up with fetchOrgUnitById. Deletes run only after all updates, and linking
     * runs last, so the links reflect the page's final state.
     */
    protected boolean updateWithPage(Page page) {
        try {
            updateOrCreateOrgLevels(page);
            updateOrCreateOrgUnits(page);
            updateOrCreateOrgUsers(page);
            updateLoggedInOrgUser(page);

            deleteOrgLevels(page);
            deleteOrgUnits(page);
            deleteOrgUsers(page);

            linkOrgUsersToOrgUnits();
            mGlobalCache.cacheOrgUnits();
        } finally {
            // Runs even when a step throws, so UserSyncFinished is always posted and the querier
            // is closed.
            cleanUpResources();
        }

        // After a cancel, for example when a unit attribute changed and the marker was cleared,
        // this keeps the cleared or old marker instead of saving this page's marker.
        if (!isCancelled()) {
            setSyncMarker(page.data.syncMarker);
        }

        // Posted whenever the page held any change, even if the run was cancelled.
        if (
                !page.data.updatedOrgUsers.isEmpty() ||
                        !page.data.deletedUserIds.isEmpty() ||
                        !page.data.updatedOrgUnits.isEmpty() ||
                        !page.data.deletedOrgUnitIds.isEmpty() ||
                        !page.data.updatedOrgLevels.isEmpty() ||
                        !page.data.deletedOrgLevelIds.isEmpty()) {
            mEventBusWrapper.post(new SyncEvents.OrgUsersChangedEvent());
            mFilterManagerFragment.notifyNewOwnersSynced();
        }

        // Tells the caller whether the server has more pages to send.
        return page.data.completed;
    }

    public String getSyncMarker() {
        return mSharedPreferences.getString(SYNC_MARKER, null);
    }

    private void setSyncMarker(String syncMarker) {
        // apply makes the new value visible at once in memory and writes it to disk in the
        // background.
        mSharedPreferences.edit().putString(SYNC_MARKER, syncMarker).apply();
    }

    private void updateOrCreateOrgLevels(Page page) {
        if (page.data.updatedOrgLevels.isEmpty() || isCancelled()) {
            return;
        }

        mOrgLevelUpdaterCreator.updateAndCreateEntities(page.data.updatedOrgLevels);
    }

    private void updateOrCreateOrgUnits(Page page) {
        if (page.data.updatedOrgUnits.isEmpty() || isCancelled()) {
            return;
        }

        // The units are arranged into a graph by their parent links and sorted, so the inserts
        // follow the graph's parent-child order.
        Single
                .just(page)
                .map((lambdaPage) -> {
                    return lambdaPage.data.updatedOrgUnits;
                })
                .map(ValidatedOrgUnitGraphs::buildGraphFromValidatedOrgUnitObjects)
                .map(TopologicalSorter::topologicalSort)
                .flatMapObservable(this::iterateUntilCancel)
                .doOnNext((orgUnit) -> {
                    try {
                        mOrgUnitQuerier.insertOrUpdateOrgUnit(orgUnit.id, orgUnit.parentId, orgUnit.name, orgUnit.level);
                    } catch (MultipleRootsException e) {
                        logError(new Exception("Unable to update or insert orgUnit id=" + orgUnit.id, e));
                    } catch (IllegalAttributeChangedException e) {
                        // The cancel comes first, so that later steps and the marker save in
                        // updateWithPage are skipped; then the marker and the whole local org tree
                        // are wiped and a fresh full sync is requested.
                        this.cancel();
                        setSyncMarker(null);
                        mOrgUnitQuerier.deleteAllOrgTreeEntities();
                        OrganizationSyncService.requestSync();
                        logError(new IllegalStateException("Resyncing all users because IDs were changed!", e));
                    }
                })
                .blockingSubscribe();
    }

    private void updateOrCreateOrgUsers(Page page) {
        if (page.data.updatedOrgUsers.isEmpty() || isCancelled()) {
            return;
        }

        mOrgUserUpdaterCreator.updateAndCreateEntities(page.data.updatedOrgUsers);
    }

    private void updateLoggedInOrgUser(Page page) {
        if (page.data.updatedOrgUsers.isEmpty() || isCancelled()) {
            return;
        }
        // If several users in the page are flagged as logged in, takeLast(1) applies only the last
        // one.
        iterateUntilCancel(page.data.updatedOrgUsers.values())
                .filter(n -> n.loggedInUser)
                .takeLast(1)
                .doOnNext(orgUser -> {
                    // Throws if the user's unit is not stored locally, so the unit must already
                    // have been written by updateOrCreateOrgUnits.
                    final OrgUnit orgUnit = fetchOrgUnitById(orgUser.orgUnitId);
                    final User user = mGlobalCache.getUser();
                    // Locks the shared cached User, so that code synchronizing on the same object
                    // never sees a partly updated user.
                    synchronized (user) {
                        user.setOrgUnitId(orgUser.orgUnitId);
                        user.setFirstName(orgUser.firstName);
                        user.setLastName(orgUser.lastName);
                        user.setColor(orgUser.color);
                        user.setRoleId(orgUser.roleId);
                        user.setOrgLevel(orgUnit.getLevel());
                        user.persistChanges();
                    }
                })
                .blockingSubscribe();
    }

    /**
     * uniqueOrThrow throws DaoException when no unit has this id; OrgUserUpdaterCreator catches
     * that case.
     */
    OrgUnit fetchOrgUnitById(String orgUnitId) {
        return mDaoSession.getOrgUnitDao()
                .queryBuilder()
                .where(OrgUnitDao.Properties.OrgUnitId.eq(orgUnitId))
                .uniqueOrThrow();
    }

    protected void deleteOrgUsers(Page page) {
        if (page.data.deletedUserIds.isEmpty() || isCancelled()) {
            return;
        }
        mOrgUserUpdaterCreator.deleteEntities(page.data.deletedUserIds);
    }

    protected void deleteOrgUnits(Page page) {
        if (page.data.deletedOrgUnitIds.isEmpty() || isCancelled()) {
            return;
        }
        mOrgUnitQuerier.deleteOrgUnitsAndChildren(page.data.deletedOrgUnitIds);
    }

    protected void deleteOrgLevels(Page page) {
        if (page.data.deletedOrgLevelIds.isEmpty() || isCancelled()) {
            return;
        }
        mOrgLevelUpdaterCreator.deleteEntities(page.data.deletedOrgLevelIds);
    }

    protected void linkOrgUsersToOrgUnits() {
        if (isCancelled()) {
            return;
        }
        // Called only after every update and delete in the page, so the links use the final set of
        // rows.
        mOrgUnitQuerier.linkOrgUsersToOrgUnits();
    }

    protected void cleanUpResources() {
        // Called from the finally block in updateWithPage, so these run on both success and
        // failure.
        mEventBusWrapper.post(new NotificationEvents.UserSyncFinished());
        mOrgUnitQuerier.close();
    }

    /**
     * Wraps one validated server response for the update steps.
     */
    static class Page {
        final OrganizationSyncValidated data;

        Page(OrganizationSyncValidated data) {
            this.data = data;
        }
    }

    private static class OrgLevelUpdaterCreator extends SyncEntityUpdaterCreator<OrgLevel, OrganizationSyncValidated.OrgLevelObject> {
        OrgLevelUpdaterCreator(DaoSession daoSession, Function1<Throwable, Unit> logError) {
            super(OrgLevel.class, daoSession, false, logError);
        }

        @Override
        protected void updateData(OrgLevel orgLevel, OrganizationSyncValidated.OrgLevelObject updatedOrgLevel) {
            // A null id marks a row that has not been saved yet, so the level is set only when the
            // row is created. Example: a stored level of 2 with an incoming level of 3 is logged
            // and stays 2, while the name is still updated.
            if (orgLevel.getId() == null) {
                // if the orgLevel was just created the level wasn't set
                orgLevel.setLevel(updatedOrgLevel.level);
            } else if (orgLevel.getLevel() != updatedOrgLevel.level) {
                getLogError().invoke(new IllegalStateException(
                        "Org level changed from " + orgLevel.getLevel() + " to " + updatedOrgLevel.level + " for OrgLevel " + orgLevel.getOrgLevelId()
                ));
            }
            orgLevel.setName(updatedOrgLevel.name);
        }

        @Override
        protected Property getServerIdProperty() {
            return OrgLevelDao.Properties.OrgLevelId;
        }
    }

    /**
     * A non-static inner class, because it calls fetchOrgUnitById on the enclosing updater.
     */
    private class OrgUserUpdaterCreator extends SyncEntityUpdaterCreator<OrgUser, OrganizationSyncValidated.OrgUserObject> {
        OrgUserUpdaterCreator(DaoSession daoSession, Function1<Throwable, Unit> logError) {
            super(OrgUser.class, daoSession, false, logError);
        }

        @Override
        protected void updateData(OrgUser orgUser, OrganizationSyncValidated.OrgUserObject updatedOrgUser) {
            // A missing unit is logged, and the other fields, including orgUnitId, are still
            // copied, so the row keeps the id even though no unit is attached.
            try {
                orgUser.setOrgUnit(fetchOrgUnitById(updatedOrgUser.orgUnitId));
            } catch (DaoException e) {
                getLogError().invoke(new IllegalStateException("Server did not sync org unit " + updatedOrgUser.orgUnitId + " for user " + orgUser.getServerId(), e));
            }

            orgUser.setFirstName(updatedOrgUser.firstName);
            orgUser.setLastName(updatedOrgUser.lastName);
            orgUser.setOrgUnitId(updatedOrgUser.orgUnitId);
            orgUser.setRoleId(updatedOrgUser.roleId);
            orgUser.setColor(updatedOrgUser.color);
        }

        @Override
        protected Property getServerIdProperty() {
            return OrgUserDao.Properties.OrgUserId;
        }
    }
}
