package com.ralsario.android.sales.universal.home.appointments

import com.ralsario.android.sales.universal.model.Lead

/**
 * One row of the day's appointments: the lead's display name, the appointment time as text, and
 * the lead it opens.
 */
data class AppointmentUIModel(val name: String, val date: String, val lead: Lead)
