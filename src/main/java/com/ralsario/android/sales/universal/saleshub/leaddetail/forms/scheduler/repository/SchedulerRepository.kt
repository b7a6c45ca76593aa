/*
 * Sealed base for the scheduler repositories: subclasses fix the request and response types, and
 * all of them share lead lookup from the DAO session.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.repository

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.Lead

sealed class SchedulerRepository<R, T> {

    fun getSelectedLead(leadId: Long?): Lead = Application.getDaoSession().leadDao.load(leadId)

    abstract suspend fun fetchScheduleTimes(request: R, schedulerType: Scheduler): T

}
