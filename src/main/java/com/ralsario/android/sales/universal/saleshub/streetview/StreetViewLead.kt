/*
 * Builds the street-view row for a lead from a Lead model. It pulls a house number out of the
 * first street line and joins it with the second street line into addressText. It turns the first
 * appointment into a past or upcoming label relative to now. Missing business name, notes and
 * phone become empty strings. The helpers read nothing shared except the current clock, the
 * default locale and string resources.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.util.extensions.findSingleRegexGroup
import com.ralsario.android.util.extensions.fullWidthString
import java.util.Date
import java.util.Locale

data class StreetViewLead(
        val leadDatabaseId: Long,
        val leadStatusId: String,
        val statusIcon: Drawable,
        val houseNumber: Int,
        val street2: String,
        val addressText: String,
        val businessName: String,
        val nameSeparator: String,
        val name: String,
        val appointmentText: String?,
        val shouldShowAppointment: Boolean,
        val notes: String,
        val phoneNumber: String
) : StreetAdapterData() {

    companion object {

        /**
         * One day in milliseconds; appointments that started longer ago than this get no label.
         */
        private const val APPOINTMENT_VISIBLE_WINDOW = 24 * 60 * 60 * 1000

        fun fromLead(context: Context, lead: Lead): StreetViewLead {

            val address = lead.address

            val street1 = address?.street1 ?: ""
            // A blank or unparseable first street line yields house number 0, which then still
            // appears in addressText as "0".
            val houseNumber: Int = parseHouseNumber(street1, address?.country ?: "")
            val street2 = address?.street2 ?: ""

            // The locale is read when the row is built, so rows built earlier keep their digit
            // style after a locale change.
            val houseNumberText = if (Locale.getDefault().language == Locale.JAPANESE.language) {
                // show full-width digits for japanese
                houseNumber.fullWidthString()
            } else {
                houseNumber.toString()
            }

            val addressText = if (street2.isNotBlank()) {
                "$houseNumberText $street2"
            } else {
                houseNumberText
            }

            // Only the first appointment is used; the text is "" when there are none and null when
            // formatDate rejects the time.
            val appointmentText =
                    if (lead.appointments.isEmpty()) {
                        // don't even attempt to format date objects
                        ""
                    } else {
                        formatDate(context, lead.appointments[0].appointmentTime)
                    }

            return StreetViewLead(
                    leadDatabaseId = lead.id!!,
                    leadStatusId = lead.statusId,
                    statusIcon = lead.iconDrawable,
                    houseNumber = houseNumber,
                    street2 = street2,
                    addressText = addressText,
                    businessName = lead.businessName ?: "",
                    nameSeparator = " \u2022 ",
                    name = lead.primaryContact.fullName,
                    appointmentText = appointmentText,
                    shouldShowAppointment = false,
                    notes = lead.notes ?: "",
                    phoneNumber = lead.primaryContact.aPhoneNumber ?: ""
            )
        }

        private fun formatDate(context: Context, date: Date?): String? {
            if (date === null) {
                return null
            } else {
                val now = Date()
                val yesterday = Date(now.time - APPOINTMENT_VISIBLE_WINDOW)
                // Example: an appointment 25 hours ago is hidden, one 3 hours ago gets the
                // previous label, and one tomorrow gets the upcoming label.
                if (date.before(yesterday)) {
                    // appointments older than the visible window are hidden
                    return null
                } else {
                    val dateString = DateFormat.getDateFormat(context).format(date)
                    val timeString = DateFormat.getTimeFormat(context).format(date)
                    // date is before the current time: past appointment
                    return if (date.before(now)) {
                        context.resources.getString(R.string.previous_appointment, dateString, timeString)
                    } else {
                        context.resources.getString(R.string.upcoming_appointment, dateString, timeString)
                    }
                }
            }
        }

        private fun parseHouseNumber(street1: String, country: String): Int {
            return try {
                // Indexing the first character throws on an empty street line; that and any toInt
                // failure, such as a digit run too long for Int, are caught below as 0.
                houseNumberRegex(country, street1[0].isDigit()).findSingleRegexGroup(street1).toInt()
            } catch (_: Exception) {
                0
            }
        }

        private fun houseNumberRegex(country: String, startsWithDigit: Boolean): String {
            // Pattern choice, for example: "123 Main St" starts with a digit and gives 123, while
            // "Main St 45B" falls to the last pattern and gives 45.
            return when {
                // Captures the trailing run of ASCII or full-width digits that follows a
                // non-digit, e.g. a line ending in "2-15" gives 15.
                country == "JPN" -> "^(?:.+?[^０-９\\d])([０-９\\d]+)$"
                startsWithDigit -> "^(\\d+)(?:\\D.*)?$"
                else -> "^(?:\\D.*?)(\\d+)\\S*$"
            }
        }

        private fun parseSuiteNumber(street2: String): Int {
            // Captures the first digit run after leading non-digits, e.g. "Suite 4B" gives 4; with
            // no digits the group is empty, toInt fails and the result is 0.
            return try {
                "^\\D*(\\d*)(?:\\D.*)?$".findSingleRegexGroup(street2).toInt()
            } catch (_: Exception) {
                0
            }
        }
    }
}
