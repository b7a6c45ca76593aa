/*
 * Loads the lead whose id is currently selected, or null when none is selected.
 */
package com.ralsario.android.sales.universal.nav

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.Lead

suspend fun MainActivity.currentLead(): Lead? = currentlySelectedLeadIdState.value?.let {
    Application.getDaoSession().leadDao.load(it)
}
