/*
 * Static database lookups through the application's DAO session. They find an Area or
 * AreaUserHistory by server id, local numeric id or client unique id. Other helpers pull user ids
 * out of an area's current or past histories and count how many current assignments a user has.
 * The finders end in unique(), which returns null when no row matches.
 */
package com.ralsario.android.sales.universal.saleshub.map.areamanagement;

import com.ralsario.android.sales.universal.Application;
import com.ralsario.android.sales.universal.model.Area;
import com.ralsario.android.sales.universal.model.AreaDao;
import com.ralsario.android.sales.universal.model.AreaUserHistory;
import com.ralsario.android.sales.universal.model.AreaUserHistoryDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AreaUtility {
    private static String AREA_UTILS_PREFS = "area_utils_prefs";

    /**
     * The String overload matches the AreaId column, while the long overload below matches the
     * local Id column; the argument type alone decides which column is searched.
     */
    public static Area getAreaById(String areaId) {
        return Application.getDaoSession()
                .getAreaDao()
                .queryBuilder()
                .where(AreaDao.Properties.AreaId.eq(areaId))
                .build()
                .unique();
    }

    /**
     * Looks up by the client-generated ClientUniqueId, which lets an area be found even when it
     * has no AreaId yet.
     */
    public static Area getAreaByUUID(String uuid) {
        return Application.getDaoSession()
                .getAreaDao()
                .queryBuilder()
                .where(AreaDao.Properties.ClientUniqueId.eq(uuid))
                .build()
                .unique();
    }

    public static Area getAreaById(long areaId) {
        return Application.getDaoSession()
                .getAreaDao()
                .queryBuilder()
                .where(AreaDao.Properties.Id.eq(areaId))
                .build()
                .unique();
    }

    public static List<String> getCurrentAreaUserIdsFromArea(Area area) {
        // Current and past user ids come from separate history lists on the Area and share one
        // extraction helper.
        List<AreaUserHistory> userHistories = area.getCurrentUserHistories();
        return getUserIdsFromAreaUserHistories(userHistories);
    }

    public static List<String> getPastAreaUserIdsFromArea(Area area) {
        List<AreaUserHistory> userHistories = area.getPastUserHistories();
        return getUserIdsFromAreaUserHistories(userHistories);
    }

    private static List<String> getUserIdsFromAreaUserHistories(Collection<AreaUserHistory> areaUserHistories) {
        // Presized to the history count; ids keep the histories' order and duplicates are not
        // removed.
        List<String> currentUserIds = new ArrayList<>(areaUserHistories.size());
        for (AreaUserHistory history : areaUserHistories) {
            currentUserIds.add(history.getUserId());
        }

        return currentUserIds;
    }

    public static long numberOfAssignedAreasForUser(String userId) {
        long numberOfUserAreas;
        AreaUserHistoryDao areaUserHistoryDao = Application.getDaoSession().getAreaUserHistoryDao();
        // Only rows whose AreaUserHistoryCurrentAreaId is set are counted, so histories without
        // that link are excluded; the result is a count query, not a list.
        numberOfUserAreas = areaUserHistoryDao.queryBuilder()
                .where(AreaUserHistoryDao.Properties.UserId.eq(userId),
                        AreaUserHistoryDao.Properties.AreaUserHistoryCurrentAreaId.isNotNull())
                .count();
        return numberOfUserAreas;
    }

    /**
     * Matches the AreaHistoryId column; the UUID variant below matches ClientUniqueId instead.
     */
    public static AreaUserHistory getAreaHistoryById(String areaHistoryId) {
        return Application.getDaoSession()
                .getAreaUserHistoryDao()
                .queryBuilder()
                .where(AreaUserHistoryDao.Properties.AreaHistoryId.eq(areaHistoryId))
                .build()
                .unique();
    }

    public static AreaUserHistory getAreaHistoryByUUID(String uuid) {
        return Application.getDaoSession()
                .getAreaUserHistoryDao()
                .queryBuilder()
                .where(AreaUserHistoryDao.Properties.ClientUniqueId.eq(uuid))
                .build()
                .unique();
    }
}
