/*
 * Pulls one page of map overlay metadata at a time from the data-layer service and applies it to
 * the local database. updateNextPage fetches the page after the stored sync marker. updateWithPage
 * then updates or creates rows, deletes removed ones, downloads any overlay files still needed,
 * refreshes the overlay-exists filter, and saves the new marker unless the run was cancelled.
 * MapOverlayUpdaterCreator matches rows and copies fields, and Page carries the server data
 * together with the rows deleted on this pass.
 */
package com.ralsario.android.sales.universal.sync.mapoverlay;

import com.ralsario.android.injection.ObjectGraph;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.NotificationEvents;
import com.ralsario.android.sales.universal.events.SyncEvents;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.MapOverlay;
import com.ralsario.android.sales.universal.model.MapOverlayDao;
import com.ralsario.android.sales.universal.saleshub.filter.filters.MapOverlayFilter;
import com.ralsario.android.sales.universal.sync.SyncEntityUpdaterCreator;
import com.ralsario.android.sales.universal.sync.base.DataLayerUpdater;
import com.ralsario.android.services.datalayer.MapOverlaySyncValidated;
import com.ralsario.android.services.datalayer.RalsaRioService;
import com.ralsario.android.util.rx.ObservableUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.greendao.Property;

public class MapOverlayUpdater extends DataLayerUpdater {

    @Inject RalsaRioService mRalsaRioService;
    final DaoSession mDaoSession;

    private final MapOverlayUpdaterCreator mMapOverlayUpdaterCreator;

    public MapOverlayUpdater() {
        super();
        // Injection runs first so mRalsaRioService is set before any page is fetched.
        ObjectGraph.getInjector().inject(this);
        mDaoSession = Application.getDaoSession();
        mMapOverlayUpdaterCreator = new MapOverlayUpdaterCreator(mDaoSession, e -> {
            logError(e); return Unit.INSTANCE;
        });
	}

    @Override
    public boolean updateNextPage() {
        String syncMarker = MapOverlaySyncService.getSyncMarker();
        // blockingGet holds the calling thread until the request and all local updates finish,
        // then returns the page's completed flag. A null marker from getSyncMarker is passed to
        // the service unchanged.
        return mRalsaRioService.syncMapOverlayMetadata(syncMarker)
            .map(Page::new)
            .map(page -> updateWithPage(page))
            .blockingGet();
    }

    // Returns true if there are no more pages
    private boolean updateWithPage(Page page) {
        updateOrCreateMapOverlays(page);
        deleteMapOverlays(page);
        downloadMapOverlays();
        updateExistsMapOverlays(page);

        // The marker is saved only when the run was not cancelled, so a cancelled page is fetched
        // again from the previous marker on the next run. The finished event below is posted in
        // both cases.
        if (!isCancelled()) {
            MapOverlaySyncService.setSyncMarker(page.data.syncMarker);
        }

        EventBus.getInstance().post(new NotificationEvents.MapOverlaySyncFinished());

        return page.data.completed;
    }

	private void updateOrCreateMapOverlays(Page page) {
        if (page.data.updatedMapOverlays.isEmpty() || isCancelled()) {
            return;
        }
        mMapOverlayUpdaterCreator.updateAndCreateEntities(page.data.updatedMapOverlays);
	}

	private void updateExistsMapOverlays(Page page) {
        boolean hasMapOverlays = MapOverlayFilter.existsMapOverlays();
        // deletedOverlays is filled only by deleteMapOverlays, so this check must run after that
        // step. For example, with no overlays stored and two updated ones in the page, the first
        // clause triggers a refresh. With overlays stored and one row actually deleted, the second
        // clause triggers it.
        if ((!hasMapOverlays && !page.data.updatedMapOverlays.isEmpty())
            || (hasMapOverlays && !page.deletedOverlays.isEmpty())) {
            MapOverlayFilter.updateExistsMapOverlays();
        }
	}

	private void deleteMapOverlays(Page page) {
        if (page.data.deletedMapOverlayIds.isEmpty() || isCancelled()) {
            return;
        }
        page.deletedOverlays.addAll(mMapOverlayUpdaterCreator.deleteEntities(page.data.deletedMapOverlayIds));
        if (!page.deletedOverlays.isEmpty()) {
            EventBus.getInstance().post(new SyncEvents.DeleteOverlayEvent(page.deletedOverlays));
        }
	}

	private void downloadMapOverlays() {
        // Walks every stored overlay, not just the ones in this page, so files left undownloaded
        // by earlier runs are tried again. An event is posted only when downloadBinaryIfNeeded
        // returns true.
        takeUntilCancel(ObservableUtils.fromQueryBuilder(mDaoSession.getMapOverlayDao().queryBuilder()))
            .doOnNext(mapOverlay -> {
                if (mapOverlay.downloadBinaryIfNeeded()) {
                    EventBus.getInstance().post(new SyncEvents.MapOverlayFileDownloaded(mapOverlay));
                }
            }).blockingSubscribe();
	}

	private static class MapOverlayUpdaterCreator extends SyncEntityUpdaterCreator<MapOverlay, MapOverlaySyncValidated.MapOverlayObject> {
		public MapOverlayUpdaterCreator(DaoSession daoSession, Function1<? super Throwable, Unit> logError) {
			super(MapOverlay.class, daoSession, false, logError);
		}

		@Override
		protected Property getServerIdProperty() {
			return MapOverlayDao.Properties.MapOverlayId;
		}

		@Override
		protected void updateData(MapOverlay entity, MapOverlaySyncValidated.MapOverlayObject dataObject) {
			entity.setMimeType(dataObject.mimeType);
			entity.setFileType(dataObject.fileType);
			entity.setTitle(dataObject.title);
		}
	}

    static class Page {
        final MapOverlaySyncValidated data;
		final List<MapOverlay> deletedOverlays = new ArrayList<>();

        Page(MapOverlaySyncValidated data) {
            this.data = data;
        }
    }

}
