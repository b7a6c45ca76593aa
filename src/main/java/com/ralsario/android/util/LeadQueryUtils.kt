/*
 * Applies a user's lead list filters to a greenDAO Lead query: selected status ids, an owner
 * condition and an optional date range on appointment, modified or created date. The caller's
 * builder is changed in place and returned, so more clauses can be chained on.
 */
package com.ralsario.android.util

import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAppointment
import com.ralsario.android.sales.universal.model.LeadAppointmentDao
import com.ralsario.android.sales.universal.model.LeadDao
import java.util.Date
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition

object LeadQueryUtils {

    /**
     * Unless quickDateBy is exactly "All Time", fromDate and toDate must both be set, or an
     * IllegalStateException is thrown; labels are matched as exact, case-sensitive strings.
     */
    @JvmStatic
    fun getQueryBuilder(
        quickDateBy: String,
        fromDate: Date?,
        toDate: Date?,
        filterDateBy: String,
        selectedStatusIds: Set<String>,
        ownerWhereCondition: WhereCondition,
        queryBuilder: QueryBuilder< Lead>
    ): QueryBuilder<Lead> {
        when {
            // With no statuses selected, the raw SQL condition "0" is always false, so the query
            // returns no leads and the date, status and owner filters are skipped.
            selectedStatusIds.isNullOrEmpty() -> queryBuilder.where(WhereCondition.StringCondition("0"))
            // Begin Constructing Query!
            else -> {
                // add date
                // filter by date
                when (quickDateBy != "All Time") {
                    true -> {
                        if (fromDate == null || toDate == null) {
                            throw IllegalStateException("From Date and To Date params cannot be null if Quick Date is not ALL TIME! $fromDate, $toDate")
                        }
                        // Any label other than the two listed, such as "Date Created", filters on
                        // the created date.
                        when (filterDateBy){
                            "Appointment Date" -> {
                                // Joins each lead to its appointments by lead id and keeps those
                                // with an appointment time in the range, both ends included.
                                queryBuilder.join(LeadAppointment::class.java, LeadAppointmentDao.Properties.LeadAppointmentLeadId)
                                    .where(LeadAppointmentDao.Properties.AppointmentTime.between(fromDate, toDate))
                            }
                            "Date Modified" -> {
                                queryBuilder.where(LeadDao.Properties.VisibleModified.between(fromDate, toDate))
                            }
                            else -> {
                                queryBuilder.where(LeadDao.Properties.VisibleCreated.between(fromDate, toDate))
                            }
                        }
                    }
                    else -> {
                        when (filterDateBy){
                            "Appointment Date" -> {
                                // For "All Time" the join is still made with no time limit, so
                                // only leads with at least one appointment remain.
                                queryBuilder.join(LeadAppointment::class.java, LeadAppointmentDao.Properties.LeadAppointmentLeadId)
                            }
                        }
                    }
                }

                // filter by status
                queryBuilder.where(LeadDao.Properties.StatusId.`in`(selectedStatusIds))

                // filter by owner
                queryBuilder.where(ownerWhereCondition)
            }
        }

        // Every where clause added above is combined with AND.
        return queryBuilder
    }
}
