/*
 * Validates a year, month and day against Gregorian month lengths.
 */
package com.ralsario.shared.i18n.validators.ssn

/**
 * Gregorian calendar check shared by the validators whose numbers start with a birth date.
 */
internal fun isValidCalendarDate(year: Int, month: Int, day: Int): Boolean {
    if (month !in 1..12 || day < 1) return false
    // Example: 2000 and 2024 are leap years and 1900 is not, so 29 February 1900 fails.
    val leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0
    val daysInMonth = when (month) {
        2 -> if (leap) 29 else 28
        4, 6, 9, 11 -> 30
        else -> 31
    }
    return day <= daysInMonth
}
