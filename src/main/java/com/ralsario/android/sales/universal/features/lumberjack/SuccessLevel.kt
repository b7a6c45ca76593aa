/*
 * Grades an event's outcome in three levels, unlike the Boolean success on full events.
 */
package com.ralsario.android.sales.universal.features.lumberjack

enum class SuccessLevel {
    SUCCESS,
    ERROR,
    FAILURE
}
