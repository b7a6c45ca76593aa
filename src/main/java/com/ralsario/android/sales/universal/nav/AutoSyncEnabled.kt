/*
 * Reports whether the device-wide master auto-sync setting is switched on.
 */
package com.ralsario.android.sales.universal.nav

import android.content.ContentResolver

internal suspend fun autoSyncEnabled() = ContentResolver.getMasterSyncAutomatically()
