/*
 * Signals that rescheduling an appointment failed; it carries no data, so one shared instance is
 * enough.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.forms.scheduler.viewmodels

object RescheduleAppointmentFailed : UIStates()
