/*
 * Selects which sales areas appear and posts them on the event bus. When the filter is on, an area
 * passes if it is currently assigned to a user picked in the id tracker, or if it is unassigned
 * and was created within the date range. When the map's show-my-areas setting is on, an area also
 * passes if it is assigned to the signed-in user. fetchFilteredItemsSynchronous builds this set
 * from database queries, and getPredicate expresses the same rule as an in-memory test. A static
 * flag, cached in memory and in shared preferences, records whether any area exists at all.
 */
package com.ralsario.android.sales.universal.saleshub.filter.filters;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.events.EventBus;
import com.ralsario.android.sales.universal.events.FilterEvents;
import com.ralsario.android.sales.universal.model.Area;
import com.ralsario.android.sales.universal.model.AreaUserHistory;
import com.ralsario.android.sales.universal.model.AreaUserHistoryDao;
import com.ralsario.android.sales.universal.model.DaoSession;
import com.ralsario.android.sales.universal.saleshub.filter.idtrackers.SelectedIdTracker;
import com.ralsario.android.sales.universal.saleshub.filter.idtrackers.SelectedManagedUserIdTracker;
import com.ralsario.android.sales.universal.saleshub.map.MapFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class AreaFilter extends DatabaseFilter<Area> {
    /**
     * Holds the user ids picked in the filter. The tracker is given this filter when created and
     * again after Gson restores the filter.
     */
    private SelectedIdTracker mSelectedIdTracker;
    /**
     * Null until first read or update; after that, the cached answer to whether any area row
     * exists.
     */
    private static Boolean sExistsAreas;

    private static final String EXISTS_AREAS = "exists_areas";
    private static final String SHARED_PREFS_NAME = "com.ralsario.AreaFilter";

    public AreaFilter(SaveFilterStateListener listener) {
        super(listener);
        mSelectedIdTracker = new SelectedManagedUserIdTracker(this);
        // New area filters start switched off and default to today's date range.
        setQuickFromAndToDates("Today");
        initFilterOn(false);
    }

    @Override
    public void initAfterMadeFromGson(SaveFilterStateListener listener) {
        super.initAfterMadeFromGson(listener);
        // Rebinds the tracker to this filter, as the constructor does for new instances.
        mSelectedIdTracker.initAfterMadeFromGson(this);
    }

    // Cached in memory and in shared preferences so the database is queried only when nothing is stored yet
    public static boolean existsAreas(){
        if (sExistsAreas == null) {
            SharedPreferences prefs = getSharedPreferences();

            if (prefs.contains(EXISTS_AREAS)) {
                sExistsAreas = prefs.getBoolean(EXISTS_AREAS, false);
            } else {
                updateExistsAreas();
            }
        }

        // Unboxes the cached value; either branch above sets it before this point.
        return sExistsAreas;
    }

    public static void updateExistsAreas(){
        // A nonzero count means at least one area row exists. The result goes into both caches so
        // later existsAreas calls skip the database.
        sExistsAreas = Application.getDaoSession().getAreaDao().queryBuilder().limit(1).count() != 0;
        getSharedPreferences().edit().putBoolean(EXISTS_AREAS, sExistsAreas).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return Application.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void clearSharedPreferences() {
        // Only the stored flag is cleared; sExistsAreas keeps its in-memory value until
        // updateExistsAreas runs.
        getSharedPreferences().edit().clear().apply();
    }

    @Override
    public void postEvent() {
        final DaoSession daoSession = Application.getDaoSession();
        // The fetch runs asynchronously, and its callback posts the resulting list together with
        // the current DaoSession.
        fetchFilteredItemsAsync((listener, list) -> EventBus.getInstance().post(new FilterEvents.UpToDateFilteredAreas(list), daoSession));
    }

    @Override
    protected Predicate<Area> getPredicate() {
        Predicate<Area> nothing = area -> false;
        Predicate<Area> filterPredicate = getFilterPredicate();
        Predicate<Area> assignedPredicate = getMyAreasTogglePredicate();

        boolean showMyAreas = MapFragment.getShowMyAreas();

        // Combines the two sources according to their switches. Both on gives areas passing either
        // test, only show-my-areas gives the user's own areas, only the filter gives the filter
        // test, and neither gives no areas.
        if (showMyAreas && isOn()) {
            return Predicates.or(filterPredicate, assignedPredicate);
        } else if (showMyAreas && !isOn()) {
            return assignedPredicate;
        } else if (!showMyAreas && isOn()) {
            return filterPredicate;
        } else {
            return nothing;
        }
    }

    private Predicate<Area> getMyAreasTogglePredicate() {
        String userId = Application.getGlobalCache().getUser().getId();
        // Without a signed-in user id nothing matches. The returned test re-reads the id on each
        // call.
        if (userId == null) {
            return area -> false;
        } else {
            return area -> {
                if (area == null) return false;
                List<AreaUserHistory> currentHistories = area.getCurrentUserHistories();
                String uid = Application.getGlobalCache().getUser().getId();
                for (AreaUserHistory history : currentHistories) {
                    if (history.getUserId().equals(uid)) {
                        return true;
                    }
                }
                return false;
            };
        }
    }

    private Predicate<Area> getFilterPredicate() {
        // Both bounds are inclusive and measured in epoch milliseconds from the filter's date
        // range.
        final long fromDate = getFromDateNonNull().getTime();
        final long toDate = getToDateNonNull().getTime();

        Predicate<Area> createdPredicateFrom = area -> area != null && area.getVisibleCreated().getTime() >= fromDate;
        Predicate<Area> createdPredicateTo = area -> area != null && area.getVisibleCreated().getTime() <= toDate;

        Predicate<Area> usersPredicate =  area -> {
            if (area == null) return false;
            List<AreaUserHistory> currentHistories = area.getCurrentUserHistories();
            for (AreaUserHistory history : currentHistories) {
                // An area passes if any of its current user histories belongs to a selected user.
                if (mSelectedIdTracker.contains(history.getUserId())) {
                    return true;
                }
            }
            return false;
        };

        // Areas of selected users, or unassigned areas created within the date range
        Predicate<Area> userSelectedAndDateRange = Predicates.or(
                usersPredicate,
                Predicates.and(Predicates.and(createdPredicateFrom, createdPredicateTo),
                        area -> area != null && area.getCurrentUserHistories().isEmpty()));
        return userSelectedAndDateRange;
    }

    public SelectedIdTracker getSelectedIdTracker() {
        return mSelectedIdTracker;
    }

    @Override
    public List<Area> fetchFilteredItemsSynchronous() {
        // A HashSet merges the sources, so an area found by more than one query appears once, as
        // far as Area's equals and hashCode treat the copies as equal.
        Set<Area> matchingAreas = new HashSet<>();
        try {
            // Builds the same union as getPredicate, but from database queries instead of testing
            // each area.
            if (isOn()) {
                Set<Area> areasWithNoUserHistoryInThisDateRange = getAreasThatHaveNoCurrentUserHistories();
                Set<Area> areasWithUsersThatPassFilter = getAreasThatHaveUsersSelectedInFilter();
                matchingAreas.addAll(areasWithUsersThatPassFilter);
                matchingAreas.addAll(areasWithNoUserHistoryInThisDateRange);
            }
            if (MapFragment.getShowMyAreas()) {
                Set<Area> myAreas = getMyAssignedAreas();
                matchingAreas.addAll(myAreas);
            }

            // Load the map points of each area up front
            for (Area a : matchingAreas) {
                a.getMapPoints();
            }
            return new ArrayList<>(matchingAreas);

        } catch (IllegalStateException ex) {
            return new ArrayList<>();
        }
    }

    @Override
    protected Query<Area> getQuery() {
        throw new IllegalStateException("This method should never be called, as fetchFilteredItemsSynchronous() is overridden");
    }

    public Set<Area> getMyAssignedAreas() {
        String userId = Application.getGlobalCache().getUser().getId();

        if (userId == null) return new HashSet<>();

        Set<Area> matchingAreas = new HashSet<>();

        QueryBuilder<Area> qb = Application.getDaoSession().getAreaDao().queryBuilder();
        // Joins each area to the histories whose current-area id points at it, and keeps those
        // belonging to the signed-in user.
        qb.join(AreaUserHistory.class, AreaUserHistoryDao.Properties.AreaUserHistoryCurrentAreaId)
                .where(AreaUserHistoryDao.Properties.UserId.eq(userId));

        List<Area> earliestAreas = qb.list();
        matchingAreas.addAll(earliestAreas);
        return matchingAreas;
    }


    private Set<Area> getAreasThatHaveUsersSelectedInFilter() {
        QueryBuilder<Area> qb = Application.getDaoSession().getAreaDao().queryBuilder();
        // Both checks run before the IN query because its select parameters cannot be null. The
        // IllegalStateException they throw is caught by fetchFilteredItemsSynchronous.
        if (mSelectedIdTracker.getIds() == null) {
            throw new IllegalStateException("mSelectedIdTracker getIds() list cannot be null! " + mSelectedIdTracker);
        }
        if (mSelectedIdTracker.getIds().contains(null)) {
            throw new IllegalStateException("mSelectedIdTracker ids contains null, but select params cannot be null! " + mSelectedIdTracker.getIds());
        }
        qb.join(AreaUserHistory.class, AreaUserHistoryDao.Properties.AreaUserHistoryCurrentAreaId).where(AreaUserHistoryDao.Properties.UserId.in(mSelectedIdTracker.getIds()));
        List<Area> list = qb.build().list();
        return new HashSet<>(list);
    }

    private Set<Area> getAreasThatHaveNoCurrentUserHistories() {
        // Raw query for areas created in the date range that have no current user history
        long dateRangeFrom = this.getFromDateNonNull().getTime();
        long dateRangeTo = this.getToDateNonNull().getTime();
        // T names the area table and J1 its history rows. Both placeholders bind the inclusive
        // date bounds in epoch milliseconds, matching the unassigned branch of getFilterPredicate.
        String sql = "WHERE T.\"VISIBLE_CREATED\">=? AND T.\"VISIBLE_CREATED\"<=? AND " +
                "NOT EXISTS (SELECT * FROM \"AREA_USER_HISTORY\" J1 WHERE T.\"_id\"=J1.\"AREA_USER_HISTORY_CURRENT_AREA_ID\");";

        List<Area> results = Application.getDaoSession().getAreaDao().queryRawCreate(sql, dateRangeFrom, dateRangeTo).list();

        return new HashSet<>(results);
    }

    @Override
    public Predicate<Area> getPredicateForWhenFilterIsOn() {
        // getPredicate above does not call this method.
        return null;
    }
}
