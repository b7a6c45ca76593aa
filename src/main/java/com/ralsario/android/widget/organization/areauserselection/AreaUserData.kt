/*
 * Pairs an organization user with their area count, which defaults to zero.
 */
package com.ralsario.android.widget.organization.areauserselection

import com.ralsario.android.sales.universal.model.OrgUser

data class AreaUserData(val orgUser: OrgUser, val numAreas: Int = 0) {
}
