/*
 * Resolves user ids to User objects. The logged-in user's id yields the LoggedInUser singleton,
 * and other ids are looked up as OrgUser rows. Overloads without a DaoSession use the
 * application's session.
 */
package com.ralsario.android.sales.universal.model.organization

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.OrgUser
import com.ralsario.android.sales.universal.model.OrgUserDao
import com.ralsario.android.sales.universal.model.interfaces.User
import com.ralsario.android.sales.universal.model.transients.LoggedInUser
import com.ralsario.android.sales.universal.sync.organization.OrganizationSyncService
import com.ralsario.android.util.Log
import com.ralsario.android.util.SqlUtils

object OrgUserUtils {
    fun getUserByUserId(userId: String?): User? {
        val daoSession = Application.getDaoSession()
        return getUserByUserId(daoSession, userId)
    }

    fun getUserByUserId(daoSession: DaoSession, userId: String?): User? {
        if (userId == null) return null

        // If reading the cached user throws IllegalStateException, the error is logged and null is
        // returned.
        val loggedInUserId = try {
            Application.getGlobalCache().user.id
        } catch (e: IllegalStateException) {
            Log.exception(e)
            return null
        }
        if (loggedInUserId == userId) {
            return LoggedInUser.getInstance()
        }

        daoSession.orgUserDao
                .queryBuilder()
                .where(OrgUserDao.Properties.OrgUserId.eq(userId))
                .unique()?.also { return it }

        // Reached only when no row matched, so a missing user requests an organization sync and
        // the caller gets null.
        OrganizationSyncService.requestSync()

        return null
    }

    fun getUsersByUserIds(userIds: Set<String>): List<User> {
        val daoSession = Application.getDaoSession()
        return getUsersByUserIds(daoSession, userIds)
    }

    fun getUsersByUserIds(daoSession: DaoSession, userIds: Set<String>): List<User> {
        if (userIds.isEmpty()) return emptyList()

        val users = ArrayList<User>(userIds.size)

        // Ids with no matching row are left out, so the list can be shorter than the input set.
        val loggedInUserId = Application.getGlobalCache().user.id
        val loggedInUserInIds = userIds.contains(loggedInUserId)
        if (loggedInUserInIds) {
            users.add(LoggedInUser.getInstance())
        }

        // Skips the DAO only when the logged-in id is the sole id. For example, with logged-in
        // "a", the set {"a"} skips it and {"a","b"} queries only "b".
        if (userIds.size > 1 || !loggedInUserInIds) {
            val columnName = OrgUserDao.Properties.OrgUserId
            val userIdsWithoutCurrent = userIds - loggedInUserId

            // Each page from toQueryPages is queried with one IN clause, and its rows are
            // appended.
            SqlUtils.toQueryPages(userIdsWithoutCurrent).forEach {
                val orgUsers = daoSession.orgUserDao
                        .queryBuilder()
                        .where(columnName.`in`(it))
                        .list()
                users.addAll(orgUsers)
            }
        }

        return users
    }

    /**
     * Sorts in place by full name, ignoring case; a null name counts as empty, so it sorts first.
     */
    fun sortUserListByFullName(users: MutableList<OrgUser>) {
        users.sortWith(
                Comparator { lhs, rhs ->
                    (lhs.fullName ?: "").compareTo(rhs.fullName ?: "", true)
                }
        )
    }
    /**
     * Returns every row with this OrgUserId, without substituting the logged-in user.
     */
    fun getUsersById (daoSession: DaoSession, userId: String ): List<User> {

        val orgUsers = daoSession.orgUserDao
            .queryBuilder()
            .where(OrgUserDao.Properties.OrgUserId.eq(userId))
            .list()

        return orgUsers
    }
}
