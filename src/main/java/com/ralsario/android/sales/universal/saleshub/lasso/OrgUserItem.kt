package com.ralsario.android.sales.universal.saleshub.lasso

import android.graphics.Bitmap
import com.ralsario.android.sales.universal.model.OrgUser

/**
 * UI Model for org users listed in lasso's batch change recycler view. Extends LassoBatchChangeItem
 * to limit the information displayed by the options menu and recycler view.
 */
data class OrgUserItem (val orgUserName: String,
                        val orgUserRole: String,
                        val orgUserImage: Bitmap,
                        val orgUser: OrgUser) : LassoBatchChangeItem(orgUserName, orgUserRole, orgUserImage)
