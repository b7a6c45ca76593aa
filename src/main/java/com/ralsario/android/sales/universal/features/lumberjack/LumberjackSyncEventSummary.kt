/*
 * A condensed row for one sync event, graded by the three-level SuccessLevel instead of a flag.
 */
package com.ralsario.android.sales.universal.features.lumberjack

data class LumberjackSyncEventSummary(
    val syncType: SyncType,
    val event: String,
    val time: String,
    val responseTitle: String,
    val success: SuccessLevel
)
