/*
 * Converts between Date, text and LocalDate, and moves dates to day or month boundaries. Joda ISO
 * formatters handle ISO strings, DateFormat handles locale styles, and GregorianCalendar does the
 * boundary arithmetic through setToMidnightBefore. All of these use the device's default time
 * zone.
 */
package com.ralsario.android.util.extensions

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import org.threeten.bp.LocalDate

/**
 * Wrapping in a Joda DateTime puts the Date in the default zone, so the string carries that zone's
 * offset.
 */
fun Date.toIso8601DateTimeString(): String = ISODateTimeFormat.dateTimeNoMillis().print(DateTime(this))

fun Date.toIso8601DateTimeMillisString(): String = ISODateTimeFormat.dateTime().print(DateTime(this))

fun Date.toIso8601DateString(): String = ISODateTimeFormat.date().print(DateTime(this))

fun Date.toIso8601TimeString(): String = ISODateTimeFormat.timeNoMillis().print(DateTime(this))

/**
 * The parsers return null instead of throwing on text that does not match, because runCatching
 * catches every exception.
 */
fun String.toDateTime(): Date? =
    runCatching { ISODateTimeFormat.dateTimeNoMillis().parseDateTime(this).toDate() }.getOrNull()

fun String.toNormalDateTime(): Date? =
    runCatching { SimpleDateFormat("yyyy-MM-dd hh:mm:ssaa").parse(this) }.getOrNull()

/**
 * A null Date gives an empty string; otherwise it writes 24-hour time with milliseconds and a
 * numeric zone offset.
 */
fun Date?.toNormalDateTimeString(): String =
    this?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ").format(this) } ?: ""

fun String.toMillisDateTime(): Date? =
    runCatching { ISODateTimeFormat.dateTime().parseDateTime(this).toDate() }.getOrNull()

fun String.toDate(): Date? =
    runCatching { ISODateTimeFormat.date().parseDateTime(this).toDate() }.getOrNull()

fun String.toTime(): Date? =
    runCatching { ISODateTimeFormat.timeNoMillis().parseDateTime(this).toDate() }.getOrNull()

fun Date.toDateString(style: Int): String = DateFormat.getDateInstance(style).format(this)

fun Date.toTimeString(style: Int): String = DateFormat.getTimeInstance(style).format(this)

fun Date.toDateTimeString(dateStyle: Int, timeStyle: Int): String =
        DateFormat.getDateTimeInstance(dateStyle, timeStyle).format(this)

fun Date.midnightBefore(): Date {
    val cal = GregorianCalendar()
    cal.time = this
    cal.setToMidnightBefore()
    return cal.time
}

/**
 * The time is zeroed before one day is added, so 14:30 on the 5th becomes 00:00 on the 6th, and a
 * Date already at midnight still moves a full day ahead.
 */
fun Date.midnightAfter(): Date {
    val cal = GregorianCalendar()
    cal.time = this
    cal.setToMidnightBefore()
    cal.add(Calendar.DAY_OF_MONTH, 1)
    return cal.time
}

/**
 * Calendar days are subtracted, so across a daylight-saving change the local time of day is kept
 * rather than exact 24-hour steps.
 */
fun Date.minusDays(days: Int): Date {
    val cal = GregorianCalendar()
    cal.time = this
    cal.add(Calendar.DAY_OF_MONTH, -days)
    return cal.time
}

private fun Calendar.setToMidnightBefore() {
    this[Calendar.HOUR_OF_DAY] = 0
    this[Calendar.MINUTE] = 0
    this[Calendar.SECOND] = 0
    this[Calendar.MILLISECOND] = 0
}

private fun Calendar.setToEndOfDay() {
    this[Calendar.HOUR_OF_DAY] = 23
    this[Calendar.MINUTE] = 59
    this[Calendar.SECOND] = 59
    this[Calendar.MILLISECOND] = 0
}

fun LocalDate.toDate(): Date = org.threeten.bp.DateTimeUtils.toDate(
        this.atStartOfDay(org.threeten.bp.ZoneId.systemDefault()).toInstant())

fun Date.toLocalDate(): LocalDate = org.threeten.bp.DateTimeUtils.toInstant(this)
        .atZone(org.threeten.bp.ZoneId.systemDefault()).toLocalDate()

fun Date.beginningOfMonth(): Date {
    val cal = GregorianCalendar()
    cal.time = this
    cal[Calendar.DATE] = 1
    cal.setToMidnightBefore()
    return cal.time
}

// Returns the first instant of the following month.
fun Date.endOfMonth(): Date {
    val cal = GregorianCalendar()
    cal.time = this
    // Calendar.add clamps the day to the new month's length, so the 31st of January lands on
    // February's last day. Setting the day to 1 next gives 00:00 on 1 February.
    cal.add(Calendar.MONTH, 1)
    cal[Calendar.DATE] = 1
    cal.setToMidnightBefore()
    return cal.time
}

fun Date.beginningOfPreviousMonth(): Date {
    val cal = GregorianCalendar()
    cal.time = this
    // The 31st of March first clamps to the end of February, then becomes 00:00 on 1 February.
    cal.add(Calendar.MONTH, -1)
    cal[Calendar.DATE] = 1
    cal.setToMidnightBefore()
    return cal.time
}
