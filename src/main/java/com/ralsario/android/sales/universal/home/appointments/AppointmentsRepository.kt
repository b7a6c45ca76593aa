/*
 * Loads appointments between two instants from the local greenDAO store and maps each one into an
 * AppointmentUIModel. A single lazily built query is reused: each call binds the two bounds, runs
 * on the IO dispatcher and keeps only rows whose lead resolves.
 */
package com.ralsario.android.sales.universal.home.appointments

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.DaoSession
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadAppointment
import com.ralsario.android.sales.universal.model.LeadAppointmentDao
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.transients.LoggedInUser
import com.ralsario.android.util.extensions.toTimeString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.greendao.query.Query
import org.greenrobot.greendao.query.QueryBuilder
import java.util.Date

class AppointmentsRepository {
    private val daoSession: DaoSession by lazy { Application.getDaoSession() }

    /**
     * Built once, so the owner filter keeps the userId that was read at that first build.
     */
    private val appointmentsQuery: Query<LeadAppointment> by lazy {
        daoSession.leadAppointmentDao.queryBuilder().apply {
            // Placeholder bounds, replaced through setParameter when the query runs
            where(
                LeadAppointmentDao.Properties.AppointmentTime.ge(0L),
                LeadAppointmentDao.Properties.AppointmentTime.lt(1L)
            )
            orderAsc(LeadAppointmentDao.Properties.AppointmentTime)

            // Inner join, so only appointments whose lead is owned by that user are returned.
            join(LeadAppointmentDao.Properties.LeadAppointmentLeadId, Lead::class.java)
                .where(LeadDao.Properties.OwnerId.eq(LoggedInUser.getInstance().userId))
        }.build()
    }

    suspend fun fetchAppointments(since: Date, until: Date): List<AppointmentUIModel> =
        withContext(Dispatchers.IO) {
            // greenDAO queries are bound to a thread, so each IO thread needs its own copy before
            // its parameters are set.
            appointmentsQuery.forCurrentThread().apply {
                // Index 0 is the inclusive lower bound and index 1 the exclusive upper bound,
                // matching the order of the where clause.
                setParameter(0, since)
                setParameter(1, until)
            }.list().mapNotNull { appointment ->
                val lead = appointment.lead ?: return@mapNotNull null
                AppointmentUIModel(
                    lead.nameBusinessFirst ?: "",
                    appointment.appointmentTime.toTimeString(3),
                    lead
                )
            }
        }
}
