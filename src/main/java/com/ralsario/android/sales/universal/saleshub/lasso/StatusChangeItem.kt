package com.ralsario.android.sales.universal.saleshub.lasso

import android.graphics.Bitmap
import com.ralsario.android.sales.universal.model.LeadStatus

/**
 * UI Model for statuses listed in lasso's batch change recycler view. Extends LassoBatchChangeItem
 * to limit the information displayed by the options menu and recycler view.
 */
data class StatusChangeItem (val statusTitle: String,
                             val statusSubtitle: String,
                             val statusIcon: Bitmap,
                             val status: LeadStatus) : LassoBatchChangeItem(statusTitle, statusSubtitle, statusIcon)
