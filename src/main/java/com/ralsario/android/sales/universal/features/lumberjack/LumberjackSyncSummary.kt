/*
 * A row for one sync type, with its last response title and a count held as text.
 */
package com.ralsario.android.sales.universal.features.lumberjack

data class LumberjackSyncSummary(
    val syncType: SyncType,
    val lastResponseTitle: String,
    val count: String
)
