/*
 * Filters map overlays by a set of selected overlay ids, starting off with the All Time window. A
 * static flag records whether any overlay row exists; it is read lazily from private
 * SharedPreferences or, if never stored, computed with a count query and saved. When on, postEvent
 * fetches the matching overlays on the background loader and posts them; when off it posts an
 * empty list at once. Each selection change saves state and posts again.
 */
package com.ralsario.android.sales.universal.saleshub.filter.filters;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Predicate;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.FilterEvents;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.model.MapOverlay;
import com.ralsario.android.sales.universal.model.MapOverlayDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class MapOverlayFilter extends DatabaseFilter<MapOverlay> {

    private static final String SHARED_PREFS_NAME = "com.ralsario.MapOverlayFilter";
    private static final String EXISTS_MAP_OVERLAYS = "exists_map_overlays";
    /**
     * Process-wide cache with three states: null until first read, then true or false.
     */
    private static Boolean sExistsMapOverlays;
    private Set<String> selectedOverlayIds;

    public MapOverlayFilter(Filter.SaveFilterStateListener saveFilterStateListener) {
        super(saveFilterStateListener);
        // Starts off, with All Time and an empty selection.
        setQuickFromAndToDates(ALL_TIME);
        initFilterOn(false);
        selectedOverlayIds = new HashSet<>();
    }

    @Override
    public void initAfterMadeFromGson(SaveFilterStateListener saveFilterStateListener) {
        super.initAfterMadeFromGson(saveFilterStateListener);
        if (selectedOverlayIds == null) {
            // Saved state without a selection is reset to empty and the filter turned off, so
            // nothing shows.
            selectedOverlayIds = new HashSet<>();
            turnOff();
        }
    }

    public static boolean existsMapOverlays() {
        // Only the first call reads preferences or the database; later calls return the cached
        // value until updateExistsMapOverlays recomputes it.
        if (sExistsMapOverlays == null) {
            SharedPreferences sharedPrefs = getSharedPreferences();
            if (sharedPrefs.contains(EXISTS_MAP_OVERLAYS)) {
                sExistsMapOverlays = sharedPrefs.getBoolean(EXISTS_MAP_OVERLAYS, false);
            } else {
                updateExistsMapOverlays();
            }
        }
        return sExistsMapOverlays;
    }

    public static void updateExistsMapOverlays() {
        DaoSession daoSession = Application.getDaoSession();
        MapOverlayDao dao = daoSession.getMapOverlayDao();
        QueryBuilder<MapOverlay> qb = dao.queryBuilder();
        // limit(1) caps the count at 0 or 1, which is all the flag needs.
        sExistsMapOverlays = qb.limit(1).count() != 0;

        // apply writes to disk asynchronously; the static cache already holds the new value.
        getSharedPreferences().edit().putBoolean(EXISTS_MAP_OVERLAYS, sExistsMapOverlays).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void clearSharedPreferences() {
        // Clears the stored flag only; the in-memory cached value stays as it is.
        getSharedPreferences().edit().clear().apply();
    }

    @Override
    protected Query<MapOverlay> getQuery() {
        QueryBuilder<MapOverlay> queryBuilder = Application.getDaoSession().getMapOverlayDao()
                .queryBuilder();
        // Matches rows whose id is in the selection; the date window plays no part in this query.
        queryBuilder.where(MapOverlayDao.Properties.MapOverlayId.in(selectedOverlayIds));

        return queryBuilder.build();
    }

    @Override
    public void postEvent() {
        if (isOn()) {
            DaoSession daoSession = Application.getDaoSession();
            // Reregisters the callback on the shared loader when it differs from the last one,
            // then forces a reload; the result list is posted together with the DAO session.
            fetchFilteredItemsAsync((loader, to) -> EventBus.getInstance()
                    .post(new FilterEvents.UpToDateFilteredMapOverlays(to), daoSession));
        } else {
            EventBus.getInstance()
                    .post(new FilterEvents.UpToDateFilteredMapOverlays(new ArrayList<>()));
        }
    }

    @Override
    protected Predicate<MapOverlay> getPredicateForWhenFilterIsOn() {
        // Checks isOn again, so the predicate rejects all overlays if the filter is turned off
        // after it was created.
        return overlay -> overlay != null && isOn() && selectedOverlayIds.contains(overlay.getMapOverlayId());
    }

    public boolean isSelected(String id) {
        return selectedOverlayIds.contains(id);
    }

    public void setSelected(String id, boolean selected) {
        // Each toggle saves state and posts a fresh event.
        if (selected) {
            selectedOverlayIds.add(id);
        } else {
            selectedOverlayIds.remove(id);
        }
        saveChangesAndPostFilterChangedEvent();
    }
}
