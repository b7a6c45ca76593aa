/*
 * Gathers lead counts from the database in three queries and logs them under the MainActivity tag,
 * together with two derived figures: shared and without-position.
 */
package com.ralsario.android.sales.universal.nav

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.LeadAddress
import com.ralsario.android.sales.universal.model.LeadAddressDao
import com.ralsario.android.sales.universal.model.LeadDao
import com.ralsario.android.sales.universal.model.transients.LoggedInUser
import com.ralsario.android.util.Log

suspend fun logLeadDebugInfo() {
    val leadDao = Application.getDaoSession().leadDao

    val leadCount = leadDao.count()

    val ownedLeadCount = leadDao.queryBuilder()
            .where(LeadDao.Properties.OwnerId.eq(LoggedInUser.getInstance().userId))
            .count()

    val builder = leadDao.queryBuilder()
    // Only leads whose linked address has both latitude and longitude set are counted.
    builder.join(LeadDao.Properties.LeadLeadAddressId, LeadAddress::class.java)
            .where(LeadAddressDao.Properties.Latitude.isNotNull(), LeadAddressDao.Properties.Longitude.isNotNull())

    val leadWithPositionCount = builder.count()

    Log.i("MainActivity", "Leads on device: $leadCount")
    Log.i("MainActivity", "Owned leads: $ownedLeadCount")
    // Shared is derived as total minus owned; for example, 120 total and 90 owned logs 30 shared.
    Log.i("MainActivity", "Shared leads: ${leadCount - ownedLeadCount}")

    Log.i("MainActivity", "Leads with position: $leadWithPositionCount")
    // Leads with no address, or missing either coordinate, fall into this figure.
    Log.i("MainActivity", "Leads without position: ${leadCount - leadWithPositionCount}")
}
