/*
 * Counts a user's lead activity within a half-open time window [since, until) using greenDAO
 * queries. Status-record counts for a single status reuse two lazily built count queries whose
 * placeholder values are replaced on each call. Counts over a list of statuses build a new query
 * every time. The default set of statuses comes from the global cache's ordered normal statuses
 * and is read again on each use.
 */
package com.ralsario.android.sales.universal.home.stats

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.LeadStatusRecordDao
import org.greenrobot.greendao.query.buildCount
import java.util.Date

class MyStatsRepository {
    /**
     * Both are taken from Application once, when the repository is constructed.
     */
    private val daoSession: DaoSession = Application.getDaoSession()
    private val globalCache: GlobalCache = Application.getGlobalCache()

    // Placeholder values are replaced through setParameter before each count
    private val leadStatusRecordCountQuery by lazy {
        daoSession.leadStatusRecordDao.queryBuilder()
            .where(
                LeadStatusRecordDao.Properties.VisibleCreated.ge(0L),
                LeadStatusRecordDao.Properties.VisibleCreated.lt(0L),
                LeadStatusRecordDao.Properties.ChangedByUserId.eq(null),
                LeadStatusRecordDao.Properties.LeadStatusId.eq(null)
            )
            .buildCount()
    }
    /**
     * Has the same four conditions as the query above, but is built with the lead-id column and
     * true; it is the variant chosen when distinctLeads is true.
     */
    private val leadStatusRecordDistinctLeadsCountQuery by lazy {
        daoSession.leadStatusRecordDao.queryBuilder()
            .where(
                LeadStatusRecordDao.Properties.VisibleCreated.ge(0L),
                LeadStatusRecordDao.Properties.VisibleCreated.lt(0L),
                LeadStatusRecordDao.Properties.ChangedByUserId.eq(null),
                LeadStatusRecordDao.Properties.LeadStatusId.eq(null)
            )
            .buildCount(LeadStatusRecordDao.Properties.LeadStatusRecordLeadId.columnName, true)
    }

    /**
     * Recomputed on every access, so changes to the cached status list apply to the next count.
     */
    private val countedStatusIds: List<String>
        get() = globalCache.leadStatusesNormalOrdered.map { it.statusId }

    /**
     * Picks one of the two cached queries, and forCurrentThread gives a per-thread instance, so
     * setting parameters here does not disturb a count running on another thread.
     */
    fun leadStatusRecordCount(
        statusId: String,
        userId: String,
        since: Date,
        until: Date,
        distinctLeads: Boolean = false
    ) = if (distinctLeads) {
        leadStatusRecordDistinctLeadsCountQuery
    } else {
        leadStatusRecordCountQuery

    }.forCurrentThread().apply {
        // Indexes follow the order of the where conditions: 0 and 1 are the window bounds, 2 is
        // the user, 3 is the status.
        setParameter(0, since)
        setParameter(1, until)
        setParameter(2, userId)
        setParameter(3, statusId)
    }.count()

    /**
     * Builds a fresh query on each call, because the number of IN values depends on the size of
     * statusIds.
     */
    fun leadStatusRecordCount(
        statusIds: List<String>,
        userId: String,
        since: Date,
        until: Date,
        distinctLeads: Boolean = false
    ) = daoSession.leadStatusRecordDao.queryBuilder()
        .where(
            LeadStatusRecordDao.Properties.VisibleCreated.ge(since),
            LeadStatusRecordDao.Properties.VisibleCreated.lt(until),
            LeadStatusRecordDao.Properties.ChangedByUserId.eq(userId),
            LeadStatusRecordDao.Properties.LeadStatusId.`in`(statusIds),
        ).buildCount(
            LeadStatusRecordDao.Properties.LeadStatusRecordLeadId.columnName,
            distinctLeads
        ).count()

    /**
     * Counts leads by their current status within the default status set, not by their status
     * history.
     */
    fun leadCreatedCount(userId: String, since: Date, until: Date) =
        leadCurrentStatusCount(countedStatusIds, userId, since, until)

    /**
     * Reads the lead table itself: it matches the owner rather than the user who changed the
     * status, and checks the lead's present StatusId.
     */
    fun leadCurrentStatusCount(
        statusIds: List<String>,
        userId: String,
        since: Date,
        until: Date
    ) = daoSession.leadDao.queryBuilder()
        .where(
            LeadDao.Properties.VisibleCreated.ge(since),
            LeadDao.Properties.VisibleCreated.lt(until),
            LeadDao.Properties.OwnerId.eq(userId),
            LeadDao.Properties.StatusId.`in`(statusIds)
        ).count()

    /**
     * Counts every matching record with no distinct step, so a lead moved into counted statuses
     * twice in the window adds 2.
     */
    fun leadDispositionCount(userId: String, since: Date, until: Date) =
        daoSession.leadStatusRecordDao.queryBuilder()
            .where(
                LeadStatusRecordDao.Properties.VisibleCreated.ge(since),
                LeadStatusRecordDao.Properties.VisibleCreated.lt(until),
                LeadStatusRecordDao.Properties.ChangedByUserId.eq(userId),
                LeadStatusRecordDao.Properties.LeadStatusId.`in`(countedStatusIds),
            ).count()
}
