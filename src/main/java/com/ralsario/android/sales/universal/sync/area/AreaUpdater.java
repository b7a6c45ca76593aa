/*
 * Exchanges areas and area user histories with the server in pages, sending local changes and
 * applying the server's reply to the local database. updateNextPage skips freemium accounts, runs
 * a one-time preference migration, and reads the stored sync marker. It then builds a RequestData
 * snapshot of never-synced or recently modified rows plus tracked deleted ids, and blocks on
 * syncAreas. updateWithPage applies the reply through a fixed sequence of steps that share one
 * Page object: clear trackers, assign permanent ids, upsert server records, reset caches, post
 * events, delete rows, then run housekeeping. The marker is saved only when the page was not
 * cancelled, and the reply's completed flag is returned.
 */
package com.ralsario.android.sales.universal.sync.area;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.auth.AuthenticationService;
import com.ralsario.android.sales.universal.events.EventBusWrapper;
import com.ralsario.android.sales.universal.events.EventBusWrapperImpl;
import com.ralsario.android.sales.universal.events.NotificationEvents;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapper;
import com.ralsario.android.sales.universal.features.lumberjack.LumberjackWrapperImpl;
import com.ralsario.android.sales.universal.model.Area;
import com.ralsario.android.sales.universal.model.AreaDao;
import com.ralsario.android.sales.universal.model.AreaUserHistory;
import com.ralsario.android.sales.universal.model.AreaUserHistoryDao;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.superclasses.MainSyncableEntity;
import com.ralsario.android.sales.universal.profilesync.Features;
import com.ralsario.android.sales.universal.saleshub.filter.filters.AreaFilterWrapper;
import com.ralsario.android.sales.universal.saleshub.filter.filters.AreaFilterWrapperImpl;
import com.ralsario.android.sales.universal.saleshub.map.areamanagement.AreaUtility;
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater;
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdaterWrapper;
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdaterWrapperImpl;
import com.ralsario.android.sales.universal.sync.base.OutdatedUserSessionException;
import com.ralsario.android.services.datalayer.AreaSyncValidated;
import com.ralsario.android.services.datalayer.RalsaRioService;
import com.ralsario.android.util.SqlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.greendao.query.Query;

public class AreaUpdater extends DataLayerUpdater {
	final Features mFeatures;
	final AreaFilterWrapper mAreaFilterWrapper;
	final EventBusWrapper mEventBusWrapper;
	final RelatedEntityWrapper mRelatedEntityWrapper;
	final AreaSyncServiceWrapper mAreaSyncServiceWrapper;
	final DaoSession mDaoSession;
	final SharedPreferences mSharedPreferences;
	final DataLayerUpdaterWrapper mDataLayerUpdaterWrapper;

	/**
	 * Not set by either constructor argument list; it is filled by the injector call inside the
	 * full constructor, so it is not final.
	 */
	@Inject RalsaRioService mRalsaRioService;
	/**
	 * Name of the private preferences file that holds the one-time migration flag read by
	 * runMigrations.
	 */
	private static final String SHARED_PREFS_NAME = "com.ralsario.android.sales.universal.sync.area.AreaUpdater";

	/**
	 * Builds real collaborators from the Application globals and passes them to the full
	 * constructor, which also accepts substitutes for each collaborator.
	 */
	public AreaUpdater() {
		this(new DataLayerUpdaterWrapperImpl(), Application.getGlobalCache().getFeatures(),
				new AreaFilterWrapperImpl(), new EventBusWrapperImpl(), new RelatedEntityWrapperImpl(),
				new AreaSyncServiceWrapperImpl(), Application.getDaoSession(),
				Application.getInstance().getSharedPreferences(
						SHARED_PREFS_NAME, Context.MODE_PRIVATE), new LumberjackWrapperImpl());
	}

	public AreaUpdater(final DataLayerUpdaterWrapper dataLayerUpdaterWrapper,
			final Features features, final AreaFilterWrapper areaFilterWrapper,
			final EventBusWrapper eventBusWrapper,
			final RelatedEntityWrapper relatedEntityWrapper,
			final AreaSyncServiceWrapper areaUpdaterWrapper,
			final DaoSession daoSession, final SharedPreferences sharedPreferences,
			final LumberjackWrapper lumberjackWrapper) {
		super(lumberjackWrapper);
		// Injection fills mRalsaRioService, which is not passed in through this constructor.
		ObjectGraph.getInjector().inject(this);
		this.mDataLayerUpdaterWrapper = dataLayerUpdaterWrapper;
		this.mFeatures = features;
		this.mAreaFilterWrapper = areaFilterWrapper;
		this.mEventBusWrapper = eventBusWrapper;
		this.mRelatedEntityWrapper = relatedEntityWrapper;
		this.mAreaSyncServiceWrapper = areaUpdaterWrapper;
		this.mDaoSession = daoSession;
		this.mSharedPreferences = sharedPreferences;
	}

	/**
	 * Runs at most once per preferences file: the flag is written only after all three tracker
	 * calls return, so if one of them throws, the migration runs again on the next page. apply()
	 * writes the flag asynchronously.
	 */
	public void runMigrations() {
		String oneTimeMigrationKey20170731 = "removeSharedPrefsTemporaryIdsAndRemoveDeletedIds20170731";
		if (!mSharedPreferences.getBoolean(oneTimeMigrationKey20170731, false)) {
			mAreaSyncServiceWrapper.removeTempIds();
			mAreaSyncServiceWrapper.clearIdsOfDeletedAreaIdTracker();
			mAreaSyncServiceWrapper.clearIdsOfDeletedAreaUserHistoryIdTracker();
			mSharedPreferences.edit().putBoolean(oneTimeMigrationKey20170731, true).apply();
		}
	}

    /**
     * Update areas and area user histories from server. Get list of areas and area user histories
     * from server. Insert new ones and mark as completed if there are no more records to get.
     * @return true if sync was completed false if there are more to do
     * @throws OutdatedUserSessionException if the user session is no longer current
     */
    @Override
    protected boolean updateNextPage() throws OutdatedUserSessionException {
        // Freemium accounts report the sync as complete without contacting the server or touching
        // local data.
        if (mFeatures.getIsFreemiumAccount()) {
            return true;
        }
        // Runs before the request is built, so that temporary ids removed and trackers cleared
        // here are not sent.
        runMigrations();

        // The marker is only advanced at the end of updateWithPage, so if anything below throws,
        // the same marker is sent on the next attempt.
        String syncMarker = mAreaSyncServiceWrapper.getSyncMarker();
		RequestData requestData = buildRequestData();
        // blockingGet holds this thread until the single response arrives. An error from the call
        // surfaces as an exception here, so none of the apply steps run.
        AreaSyncValidated validated = mRalsaRioService.syncAreas(
                syncMarker,
                requestData.syncedAreas,
                requestData.syncedAreaUserHistories,
                requestData.deletedAreaIds,
                requestData.deletedAreaUserHistoryIds).blockingGet();

        return updateWithPage(new Page(validated, requestData));
    }

	/**
	 * Step order matters. Permanent ids are written first so that the server-id lookups in the
	 * upsert steps find those rows instead of creating duplicates. postChangedEvents loads the
	 * deleted rows from the database, so it must run before handleDeletionsResetCachePostEvent
	 * removes them.
	 */
	protected boolean updateWithPage(Page page) throws OutdatedUserSessionException {
		updateIdTrackersAndLastAreaSyncDevice(page);
		addAreaIdsToNewAreas(page);
		addAreaUserHistoryIdsToNewAreaUserHistories(page);
		updateOrCreateAreas(page);
		updateOrCreateHistories(page);

		// Uses the added and updated history lists filled by updateOrCreateHistories, so it must
		// come after that step.
		resetCacheFirstTime(page);

		postChangedEvents(page);

		handleDeletionsResetCachePostEvent(page);
		housekeepingIfApplicable(page);

		// A cancelled page keeps the old marker, so the server sends the same page again.
		// AreaSyncFinished is posted either way.
		if (!isCancelled()) {
			mAreaSyncServiceWrapper.setSyncMarker(page.data.syncMarker);
		}
		mEventBusWrapper.post(new NotificationEvents.AreaSyncFinished());

		// The javadoc above says false means more pages remain, so the caller is expected to call
		// again.
		return page.data.completed;
	}

	/**
	 * Snapshot of what was sent in one request, used later to decide what to persist and which
	 * tracker ids to drop. The lists and sets are unmodifiable views over the collections passed
	 * in; they are not copies.
	 */
	public static class RequestData {
		public final Date newLastAreaSyncDevice;

		public final List<Area> syncedAreas;
		public final List<AreaUserHistory> syncedAreaUserHistories;

		public final Set<String> deletedAreaIds;
		public final Set<String> deletedAreaUserHistoryIds;

		public RequestData(Date newLastAreaSyncDevice, List<Area> syncedAreas,
				List<AreaUserHistory> syncedAreaUserHistories, Set<String> deletedAreaIds,
				Set<String> deletedAreaUserHistoryIds) {
			this.newLastAreaSyncDevice        = newLastAreaSyncDevice;
			this.syncedAreas                  = Collections.unmodifiableList(syncedAreas);
			this.syncedAreaUserHistories      = Collections.unmodifiableList(syncedAreaUserHistories);
			this.deletedAreaIds               = Collections.unmodifiableSet(deletedAreaIds);
			this.deletedAreaUserHistoryIds    = Collections.unmodifiableSet(deletedAreaUserHistoryIds);
		}
	}

	public RequestData buildRequestData() {
		// Captured before the local queries run. Anything modified after this moment has a later
		// DateModified and is picked up by the next sync. Example: if the last sync date is 10:00
		// and an area was edited at 10:05, it is sent now; any area with a null AreaId is sent on
		// every sync until it gets one.
		Date newLastAreaSyncDevice = new Date();

		final Date lastAreaSyncDevice = mAreaSyncServiceWrapper.getLastAreaSyncDevice();
		List<Area> syncedAreas = getAreasToSync(lastAreaSyncDevice);
		List<AreaUserHistory> syncedAreaUserHistories = getAreaUserHistoriesToSync(lastAreaSyncDevice);

		Set<String> deletedAreaTrackerIds = mAreaSyncServiceWrapper.getDeletedAreaIdTrackerIds();
		Set<String> deletedAreaUserHistoryTrackerIds = mAreaSyncServiceWrapper.getDeletedAreaUserHistoryIdTrackerIds();

		return new RequestData(newLastAreaSyncDevice, syncedAreas,
				syncedAreaUserHistories, deletedAreaTrackerIds, deletedAreaUserHistoryTrackerIds);
	}

	/**
	 * @param lastAreaSyncDevice To limit syncedAreas to ones that should be updated to server
	 * @return List of areas to be upserted on server
	 */
	private List<Area> getAreasToSync(Date lastAreaSyncDevice) {
		// Selects rows never assigned a server id, plus rows modified strictly after the last sync
		// date.
		return mDaoSession.getAreaDao().queryBuilder().whereOr(AreaDao.Properties.AreaId.isNull(),
				AreaDao.Properties.DateModified.gt(lastAreaSyncDevice)).list();
	}

	/**
	 * @param lastAreaSyncDevice To limit List of histories to histories that should be updated to server
	 * @return List of area user histories to be upserted on server
	 */
	private List<AreaUserHistory> getAreaUserHistoriesToSync(Date lastAreaSyncDevice) {
		// Same selection rule as getAreasToSync, applied to histories through AreaHistoryId.
		return mDaoSession.getAreaUserHistoryDao().queryBuilder().whereOr(AreaUserHistoryDao.Properties.AreaHistoryId.isNull(),
				AreaUserHistoryDao.Properties.DateModified.gt(lastAreaSyncDevice)).list();
	}

	/**
	 * Runs under the same class lock as the session check, so tracker writes happen only while the
	 * session is current; if the check returns false, none of the three writes happen. Only the
	 * ids actually sent are removed, so ids tracked during the request stay queued.
	 */
	void updateIdTrackersAndLastAreaSyncDevice(Page page) throws OutdatedUserSessionException {
		synchronized (AuthenticationService.class) {
			if (mDataLayerUpdaterWrapper.checkCurrentUserSession(mDaoSession)) {
				mAreaSyncServiceWrapper.setLastAreaSyncDevice(page.requestData.newLastAreaSyncDevice);
				mAreaSyncServiceWrapper.removeIdsFromDeletedAreaIdTracker(page.requestData.deletedAreaIds);
				mAreaSyncServiceWrapper.removeIdsFromDeletedAreaUserHistoryIdTracker(page.requestData.deletedAreaUserHistoryIds);
			}
		}


	}

	/**
	 * For sent areas that had no server id, copies the permanent id returned for their client UUID
	 * onto the area and its histories, then persists everything sent except locally deleted areas.
	 */
	private void addAreaIdsToNewAreas(Page page) throws OutdatedUserSessionException {
		List<Area>  areasToResync = new ArrayList<>();
		List<AreaUserHistory>  historiesToPersist = new ArrayList<>();

		// Check our areas for permanent IDs
		for (Area area : page.requestData.syncedAreas) {
			// Areas that already had a server id were sent as modifications and are only
			// re-persisted below.
			if (area.getAreaId() == null) {
				// Area is not synced to server go through UUID process
				if (area.getClientUniqueId() == null) {
					logError(new IllegalStateException("Area we are trying to sync up does not " +
							"have a UUID! Skipping adding permanent ID to it."));
				} else if (AreaUtility.getAreaByUUID(area.getClientUniqueId()) == null) {
					// The local area no longer exists. Queue up its permanent ID for deletion.
					synchronized (AuthenticationService.class) {
						if (mDataLayerUpdaterWrapper.checkCurrentUserSession(mDaoSession)) {
							AreaSyncService.getDeletedAreaIdTracker().addId(
									page.data.permanentAreaIds.get(area.getClientUniqueId()));
						}
					}
					// Excluded from persistence below so that the deleted area is not written
					// back.
					areasToResync.add(area);
				} else {
					String uuid = area.getClientUniqueId();
					if (page.data.permanentAreaIds.containsKey(uuid)) {
						// Everything looks good we have our new ID. Store to database
						String newAreaId = page.data.permanentAreaIds.get(uuid);
						area.setAreaId(newAreaId);
						area.markNeedsUpdate(false);

						// Current and past histories of the area are repointed at the permanent
						// id, so they reference the area the server knows.
						for (AreaUserHistory areaUserHistory : area.getCurrentUserHistories()) {
							areaUserHistory.setAssignedAreaId(newAreaId);
							areaUserHistory.markNeedsUpdate(false);
							historiesToPersist.add(areaUserHistory);
						}
						for (AreaUserHistory areaUserHistory : area.getPastUserHistories()) {
							areaUserHistory.setAssignedAreaId(newAreaId);
							areaUserHistory.markNeedsUpdate(false);
							historiesToPersist.add(areaUserHistory);
						}
					} else {
						// We didn't get an ID for our local record! Let's try to resync the
						// local record.
						logError( new IllegalStateException("syncSalesAreasAndUserHistories failed to return permanent ID for area with temp ID " +
								uuid + ". This record will continue to sync until it does!"));
					}
				}
			}
		}

		// All new areas with permanent areas have needsUpdate marked false
		Set<Area> areasToPersist = new HashSet<>(page.requestData.syncedAreas);
		areasToPersist.removeAll(areasToResync);
		persistAreas(areasToPersist);
		persistAreaUserHistories(historiesToPersist);
	}

    private void persistAreas(Collection<Area> toPersist) {
		MainSyncableEntity.updateAllDeepSync(toPersist);
	}

	private void persistArea(Area toPersist) {
		MainSyncableEntity.updateAllDeepSync(toPersist);
	}

	/**
	 * Mirrors addAreaIdsToNewAreas for histories, using permanentHistoryIds. Unlike the area
	 * version, it does not touch related rows.
	 */
	private void addAreaUserHistoryIdsToNewAreaUserHistories(Page page) {
		List<AreaUserHistory> areaUserHistoriesToResync = new ArrayList<>();

		// Check our histories for permanent IDs
		iterateUntilCancel(page.requestData.syncedAreaUserHistories).doOnNext(areaUserHistory -> {
			if (areaUserHistory.getAreaHistoryId() == null) {
				// History is not synced to server go through UUID process
				if (areaUserHistory.getClientUniqueId() == null) {
					logError(new IllegalStateException("History we are trying to sync up does " +
							"not have a UUID! Skipping adding permanent ID to it."));
				} else if (AreaUtility.getAreaHistoryByUUID(areaUserHistory.getClientUniqueId()) == null) {
					// The local history no longer exists. Queue up its permanent ID for deletion.
					synchronized (AuthenticationService.class) {
						if (mDataLayerUpdaterWrapper.checkCurrentUserSession(mDaoSession)) {
							AreaSyncService.getDeletedAreaUserHistoryIdTracker().addId(
									page.data.permanentHistoryIds.get(areaUserHistory.getClientUniqueId()));
						}
					}
					areaUserHistoriesToResync.add(areaUserHistory);
				} else {
					String uuid = areaUserHistory.getClientUniqueId();
					if (page.data.permanentHistoryIds.containsKey(uuid)) {
						// Everything looks good we have our new ID. Store to database
						String newAreaHistoryId = page.data.permanentHistoryIds.get(uuid);
						areaUserHistory.setAreaHistoryId(newAreaHistoryId);
						areaUserHistory.markNeedsUpdate(false);
					} else {
						logError(new IllegalStateException("syncSalesAreasAndUserHistories failed to return permanent ID for user history with temp ID " +
								uuid + ". This record will continue to sync until it does!"));
					}
				}
			}
		}).blockingSubscribe();

		// Copies all sent histories, then drops those deleted locally, which are matched through
		// equals.
		ArrayList<AreaUserHistory> areaUserHistoriesToPersist = new ArrayList<>(
				page.requestData.syncedAreaUserHistories);
		areaUserHistoriesToPersist.removeAll(areaUserHistoriesToResync);
		persistAreaUserHistories(areaUserHistoriesToPersist);
	}


	private void persistAreaUserHistory(AreaUserHistory areaUserHistory) {
		MainSyncableEntity.updateAllDeepSync(areaUserHistory);
	}

	private void persistAreaUserHistories(Collection<AreaUserHistory> areaUserHistoriesToPersist) {
		MainSyncableEntity.updateAllDeepSync(areaUserHistoriesToPersist);
	}

	/**
	 * Helper function to update our Areas and create new ones for unknown server Ids
	 */
	private  void updateOrCreateAreas(final Page page) {
        // Upserts every area in the reply, keyed by server id. unique() expects at most one local
        // row per server id. New rows go to addedAreas and existing ones to updatedAreas, for the
        // events posted later.
        iterateUntilCancel(page.data.areas.entrySet())
                .doOnNext(areaEntry -> {
                    String areaId = areaEntry.getKey();
                    AreaSyncValidated.Area areaValidated = areaEntry.getValue();

                    Area area = mDaoSession.getAreaDao().queryBuilder().where(AreaDao.Properties.AreaId.eq(areaId)).unique();
                    if (area == null) {
                        area = Area.newArea(false, page.requestData.newLastAreaSyncDevice);
                        area.setAreaId(areaId);

                        updateAreaFromValidated(area, areaValidated, page.requestData.newLastAreaSyncDevice);
                        persistArea(area);
                        page.eventReadyItems.addedAreas.add(area);
                    } else {
                        updateAreaFromValidated(area, areaValidated, page.requestData.newLastAreaSyncDevice);
                        persistArea(area);
                        page.eventReadyItems.updatedAreas.add(area);
                    }
                }).blockingSubscribe();
    }

	/**
	 * Helper function to update our histories and create new ones for unknown server ids
	 */
    private void updateOrCreateHistories(final Page page) {
        // Same upsert pattern for histories. Both branches pass newLastAreaSyncDevice into
        // updateFromValidated.
        iterateUntilCancel(page.data.histories.entrySet())
                .doOnNext(historyEntry -> {
                    String historyId = historyEntry.getKey();
                    AreaSyncValidated.History historyValidated = historyEntry.getValue();

                    AreaUserHistory areaUserHistory = mDaoSession.getAreaUserHistoryDao().queryBuilder()
                            .where(AreaUserHistoryDao.Properties.AreaHistoryId.eq(historyId)).unique();
                    if (areaUserHistory == null) {
                        areaUserHistory = AreaUserHistory.newAreaUserHistory(false);
                        areaUserHistory.setAreaHistoryId(historyId);

                        areaUserHistory.updateFromValidated(historyValidated.userId, historyValidated.start,
                                historyValidated.end, historyValidated.areaId, page.requestData.newLastAreaSyncDevice);
                        persistAreaUserHistory(areaUserHistory);
                        page.eventReadyItems.addedHistories.add(areaUserHistory);
                    } else {
                        areaUserHistory.updateFromValidated(historyValidated.userId, historyValidated.start,
                                historyValidated.end, historyValidated.areaId, page.requestData.newLastAreaSyncDevice);
                        persistAreaUserHistory(areaUserHistory);
                        page.eventReadyItems.updatedHistories.add(areaUserHistory);
                    }
                }).blockingSubscribe();
    }

	/**
	 * Splits the ids into pages with SqlUtils.toQueryPages, runs one IN query per page, and
	 * concatenates the results. Ids with no local row simply do not appear, so the result can be
	 * shorter than the input.
	 */
	private List<AreaUserHistory> getAreaUserHistories(Collection<String> pastHistoryIds) {
		List<AreaUserHistory> deletedHistories = new ArrayList<>();
		for (List<String> idPage : SqlUtils.toQueryPages(pastHistoryIds)) {
			deletedHistories.addAll(getAreaUserHistoryQuery(idPage).list());
		}
		return deletedHistories;
	}


	private Query<AreaUserHistory> getAreaUserHistoryQuery(Collection<String> areaUserHistoryIdsToFetch) {
		return mDaoSession.getAreaUserHistoryDao().queryBuilder().where(
				AreaUserHistoryDao.Properties.AreaHistoryId.in(areaUserHistoryIdsToFetch)).build();
	}

	/**
	 * Same paged lookup for areas. The list is presized to the id count, but it only holds rows
	 * found locally.
	 */
	private List<Area> getAreas(Collection<String> idsOfDeletedAreas) {
		List<Area> deletedAreas = new ArrayList<>(idsOfDeletedAreas.size());
		for (List<String> idPage : SqlUtils.toQueryPages(idsOfDeletedAreas)) {
			deletedAreas.addAll(getAreaQuery(idPage).list());
		}
		return deletedAreas;
	}

	private Query<Area> getAreaQuery(Collection<String> areaIdsToFetch) {
		return mDaoSession.getAreaDao().queryBuilder().where(
				AreaDao.Properties.AreaId.in(areaIdsToFetch)).build();
	}

	/**
	 *  Reset the area cache for added and updated area user histories
	 */
	public void resetCacheFirstTime(final Page page) {
		mAreaSyncServiceWrapper.resetCacheOnAreasWithHistories(page.eventReadyItems.addedHistories,
				page.eventReadyItems.updatedHistories, null);
	}

	/**
	 * Resolves the server's deleted ids to local rows and posts change events for areas and
	 * histories, each only when something changed. addedAreas is passed as is, while updatedAreas
	 * and deletedAreas are passed as new sets.
	 */
	public void postChangedEvents(final Page page) {
		page.eventReadyItems.deletedAreas = getAreas(page.data.deletedAreaIds);
		if (!page.eventReadyItems.addedAreas.isEmpty() || !page.eventReadyItems.updatedAreas.isEmpty()
				|| !page.eventReadyItems.deletedAreas.isEmpty()) {
			mEventBusWrapper.post(new SyncEvents.AreasChangedEvent(page.eventReadyItems.addedAreas,
					new HashSet(page.eventReadyItems.updatedAreas),
					new HashSet(page.eventReadyItems.deletedAreas)), mDaoSession);
			// Read after the event is posted. If the wrapper reports no areas but this page added
			// or updated some, or reports areas while this page deleted some, updateExistsAreas
			// refreshes it.
			boolean existsAreas = mAreaFilterWrapper.existsAreas();
			boolean nowEmptyDBAndGotAreas = !existsAreas && (!page.eventReadyItems.addedAreas.isEmpty()
					|| !page.eventReadyItems.updatedAreas.isEmpty());
			boolean noLongerEmptyDBAndDidntGetAreas = existsAreas
					&& !page.eventReadyItems.deletedAreas.isEmpty();
			if (nowEmptyDBAndGotAreas || noLongerEmptyDBAndDidntGetAreas) {
				// We need to invalidate the filter since we have added or removed all areas from the area table
				// and empty filters are handled differently
				mAreaFilterWrapper.updateExistsAreas();
			}
		}
		page.eventReadyItems.deletedHistories = getAreaUserHistories(page.data.deletedHistoryIds);
		if (!page.eventReadyItems.addedHistories.isEmpty()
				|| !page.eventReadyItems.updatedHistories.isEmpty()
				|| !page.eventReadyItems.deletedHistories.isEmpty()) {
			mEventBusWrapper.post(new SyncEvents.AreaUserHistoriesChangedEvent(
					page.eventReadyItems.addedHistories, page.eventReadyItems.updatedHistories,
					page.eventReadyItems.deletedHistories), mDaoSession);
		}
	}

	/**
	 * Deletes the resolved rows, resets the cache for the deleted histories, and then posts an
	 * update event for areas that lost histories but still exist.
	 */
	public void handleDeletionsResetCachePostEvent(final Page page) {
		deleteAreasSync(page.eventReadyItems.deletedAreas);
		deleteAreaUserHistoriesSynchronous(page.eventReadyItems.deletedHistories);

		mAreaSyncServiceWrapper.resetCacheOnAreasWithHistories(null, null,
				page.eventReadyItems.deletedHistories);
		// Areas that were deleted are left out of the update event
		postAreaChangedEventForAreasNotDeletedWithDeletedHistories(page.eventReadyItems.deletedHistories, page.eventReadyItems.deletedAreas);


	}

	/**
	 * A null collection is skipped. The lists set by postChangedEvents come from getAreas and
	 * getAreaUserHistories, which always return lists, possibly empty.
	 */
	private void deleteAreasSync(Iterable<Area> deletedAreas) {
		if (deletedAreas != null) {
			mRelatedEntityWrapper.deleteAllDeepSync(false, deletedAreas);
		}
	}

	private void deleteAreaUserHistoriesSynchronous(Iterable<AreaUserHistory> deletedAreaUserHistories) {
		if (deletedAreaUserHistories != null) {
			mRelatedEntityWrapper.deleteAllDeepSync(false, deletedAreaUserHistories);
		}
	}

	/**
	 * Posts an update event for the areas of deleted histories,
	 * leaving out areas that were deleted themselves
	 */
	private void postAreaChangedEventForAreasNotDeletedWithDeletedHistories(List<AreaUserHistory> deletedAreaUserHistories, Collection<Area> deletedAreas) {

		// Gathers areas from the deleted histories through the wrapper, then drops any area
		// deleted in this page. The event is posted only if an area remains, and it is posted
		// without the DaoSession argument used by the other events.
		HashSet<Area> updatedAreas = new HashSet<>();
		mAreaSyncServiceWrapper.addToSetIfNotNullAndNotPast(updatedAreas, deletedAreaUserHistories);

		for (Area area : deletedAreas) {
			updatedAreas.remove(area);
		}

		if (updatedAreas.size() > 0) {
			mEventBusWrapper.post(new SyncEvents.AreasChangedEvent(new HashSet<Area>(), updatedAreas, new HashSet<Area>()));
		}
	}

	/**
	 * Runs area history housekeeping once the sync has completed
	 */
    public void housekeepingIfApplicable(final Page page) {
        // Runs only on the last page, when all server areas and histories have been received, so a
        // missing assigned area is not just one still to come.
        if (page.data.completed) {
            areaHistoryHousekeeping();
        }
    }

	/**
	 * Links histories without a current or past area to their assigned area
	 * and deletes those whose assigned area doesn't exist
	 */
	private void areaHistoryHousekeeping() {
		// Get orphan histories
		List<AreaUserHistory> historiesWithoutCurrentOrPast =
				mDaoSession.getAreaUserHistoryDao().queryBuilder().where(
				AreaUserHistoryDao.Properties.AreaUserHistoryPastAreaId.isNull(),
				AreaUserHistoryDao.Properties.AreaUserHistoryCurrentAreaId.isNull()).list();

		// Collect the assigned area ids of those histories and find their areas
		Set<String> potentialAreaIdsForHistories = new HashSet<>();
		for (AreaUserHistory historyWithoutCurrentOrPast : historiesWithoutCurrentOrPast) {
			if (historyWithoutCurrentOrPast.getAssignedAreaId() != null) {
				potentialAreaIdsForHistories.add(historyWithoutCurrentOrPast.getAssignedAreaId());
			}
		}

		List<Area> potentialOrphans = new ArrayList<>();
		// Assigned ids are deduplicated through the set, then fetched in query-sized pages.
		for (List<String> areaIds: SqlUtils.toQueryPages(potentialAreaIdsForHistories)) {
			potentialOrphans.addAll(getAreaQuery(areaIds).list());
		}

		// Put them into a hash map for later use
		Map<String, Area> orphanAreasById = new HashMap<>();
		for (Area area : potentialOrphans) {
			if (area.getAreaId() != null) {
				orphanAreasById.put(area.getAreaId(), area);
			}
		}

		// Find orphan histories. They shall be deleted
		List<AreaUserHistory> historiesToSave = new ArrayList<>();
		List<AreaUserHistory> orphans = new ArrayList<>();
		// If not orphan pair with the found area
		for (AreaUserHistory t : historiesWithoutCurrentOrPast) {
			if (!t.isPastHistory()) {
				t.setCurrentAreaSafe(orphanAreasById.get(t.getAssignedAreaId()));
			} else {
				t.setPastAreaSafe(orphanAreasById.get(t.getAssignedAreaId()));
			}

			// No area found so mark to be deleted
			if (!t.hasArea()) {
				logError(new IllegalStateException("History should never have an ID of an area " +
						"that doesn't exist! HistoryID: " + t.getAreaHistoryId() +
						" Its assigned area ID: " + t.getAssignedAreaId()));
				orphans.add(t);
			} else {
				historiesToSave.add(t);
			}
		}
		// Save the histories that found their area
		mDaoSession.getAreaUserHistoryDao().updateInTx(historiesToSave);
		deleteAreaUserHistoriesSynchronous(orphans);
	}

	/**
	 * Holds the state for one updateWithPage call: the server reply, the request that produced it,
	 * and event lists. The upsert steps and postChangedEvents fill those lists, and the later
	 * steps read them.
	 */
	static class Page {
    	final AreaSyncValidated data;
    	final RequestData requestData;

    	final EventReadyItems eventReadyItems;

		Page(AreaSyncValidated data, RequestData requestData) {
			this.data = data;
			this.requestData = requestData;

			eventReadyItems = new EventReadyItems();
		}

		public static class EventReadyItems {

			/**
			 * Only addedAreas is a set. The other lists are copied into sets, or into a set in the
			 * updated-area path, where a set is required.
			 */
			Set<Area>   addedAreas      = new HashSet<>();
			List<AreaUserHistory>  addedHistories  = new ArrayList<>();
			List<Area>   updatedAreas   = new ArrayList<>();
			List<AreaUserHistory>  updatedHistories  = new ArrayList<>();
			List<Area>   deletedAreas   = new ArrayList<>();
			List<AreaUserHistory>  deletedHistories  = new ArrayList<>();

			EventReadyItems() {}
		}
    }

	/**
	 * Copies server fields onto the area and clears its needs-update mark. DateModified is set to
	 * exactly newLastAreaSyncDevice, which is not strictly greater than the next sync's cutoff, so
	 * received areas are not sent back.
	 */
	private void updateAreaFromValidated(Area area, AreaSyncValidated.Area areaValidated, Date newLastAreaSyncDevice) {
		area.setOrgUnitId(areaValidated.orgUnitId);
		// Server dates are seconds since epoch, convert to milliseconds
		area.setVisibleModified(new Date(areaValidated.visibleModified * 1000L));
		area.setVisibleCreated(new Date(areaValidated.visibleCreated * 1000L));

		area.setDateModified(newLastAreaSyncDevice);
		area.updateMapPoints(pointsToPoints(areaValidated.points));
		area.markNeedsUpdate(false);
	}

	/**
	 * Converts server points to local points in the same order. An empty list yields an empty
	 * list.
	 */
	public ArrayList<Area.Point> pointsToPoints(List<AreaSyncValidated.Area.Point> pointsValidated) {
		ArrayList<Area.Point> points = new ArrayList<>();
		for (AreaSyncValidated.Area.Point pointValidated : pointsValidated) {
			points.add(new Area.Point(pointValidated.latitude, pointValidated.longitude));
		}
		return points;
	}
}
