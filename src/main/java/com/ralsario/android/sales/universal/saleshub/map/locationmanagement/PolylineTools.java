/*
 * Turns a set of user location fixes into one map polyline per user. Locations are first grouped
 * by user id into sets ordered by creation time. The matching org users are then loaded from the
 * local database in query pages. Each user's points are added in time order, drawn in that user's
 * color, or in black when no org user row is found. The order of the returned polylines follows
 * hash set iteration and is not defined.
 */
package com.ralsario.android.sales.universal.saleshub.map.locationmanagement;

import android.graphics.Color;

import com.google.android.gms.maps.model.PolylineOptions;
import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.OrgUser;
import com.ralsario.android.sales.universal.model.OrgUserDao;
import com.ralsario.android.sales.universal.model.UserLocation;
import com.ralsario.android.util.SqlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PolylineTools {

    /**
     * Fallback stroke color for users whose id has no org user row in the database.
     */
    private static final int USER_DEFAULT_COLOR = Color.BLACK;

    public static List<PolylineOptions> generatePolylineOptions(final Set<UserLocation> data) {
        final List<PolylineOptions> polylineOptions = new ArrayList<>();

        // Both collections are sized to data.size() because there can never be more distinct users
        // than locations.
        final Map<String, TreeSet<UserLocation>> locationByUserMap = new HashMap<>(data.size());
        final Set<String> userIds = new HashSet<>(data.size());

        for (final UserLocation userLocation : data) {
            // The first location of a user creates that user's time-ordered set, and later ones
            // join it. The comparator returns 0 for equal creation times, so the TreeSet drops a
            // second location of the same user with the same timestamp as a duplicate.
            if (!userIds.contains(userLocation.getUserId())) {
                userIds.add(userLocation.getUserId());
                final TreeSet<UserLocation> treeSet = new TreeSet<>(new TreeSetUserLocationComparator());
                treeSet.add(userLocation);
                locationByUserMap.put(userLocation.getUserId(), treeSet);
            } else {
                locationByUserMap.get(userLocation.getUserId()).add(userLocation);
            }
        }

        // One lookup covers every user, after grouping is finished, instead of a query per user.
        final Map<String, OrgUser> orgUsersMap = fetchAllOrgUsersMap(userIds);

        for (final String userId : userIds) {
            final PolylineOptions pOption = new PolylineOptions();
            // TreeSet iteration yields ascending dateCreated, so the line is drawn in the order
            // the positions were recorded.
            for (final UserLocation userLocation : locationByUserMap.get(userId)) {
                pOption.add(userLocation.getPosition());
            }
            final OrgUser orgUser = orgUsersMap.get(userId);
            if (orgUser != null) {
                pOption.color(orgUser.getColor());
            } else {
                pOption.color(USER_DEFAULT_COLOR);
            }
            polylineOptions.add(pOption);
        }

        return polylineOptions;
    }

    private static Map<String, OrgUser> fetchAllOrgUsersMap(final Set<String> orgUserIds) {
        final Map<String, OrgUser> orgUserMap = new HashMap<>(orgUserIds.size());

        // SqlUtils.toQueryPages splits the ids into pages, and each page becomes one IN query.
        // Results from all pages are merged into a single map keyed by org user id.
        for (final Collection<String> collection : SqlUtils.toQueryPages(orgUserIds)) {
            for (final OrgUser orgUser : Application.getDaoSession().getOrgUserDao().queryBuilder()
                .where(OrgUserDao.Properties.OrgUserId.in(collection))
                .list()) {
                if (orgUser != null) {
                    orgUserMap.put(orgUser.getOrgUserId(), orgUser);
                }
            }
        }

        return orgUserMap;
    }

    /**
     * Orders by dateCreated alone, so both dates must be non-null. Equal dates compare as 0, which
     * TreeSet treats as the same element.
     */
    private static class TreeSetUserLocationComparator implements Comparator<UserLocation> {
        @Override
        public int compare(UserLocation o1, UserLocation o2) {
            final Date date1 = o1.getDateCreated();
            final Date date2 = o2.getDateCreated();

            if (date1.before(date2)) {
                return -1;
            } else if (date1.after(date2)) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
