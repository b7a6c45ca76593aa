package com.ralsario.android.sales.universal.saleshub.lasso

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.model.OrgUser

/**
 * Return the current OrgUser as an OrgUserItem for display in the batch change recycler view.
 */
fun OrgUser.toOrgUserItem(): OrgUserItem {
    val role = Application.getGlobalCache().roles.getRoleName(roleId)
    val image = Application.getGlobalCache().userIconCache[orgUserId]
    // A null fullName falls back to empty, as OrgUserItem requires a non-null name.
    return OrgUserItem(fullName ?: "", role, image, this)
}

/**
 * Return the current LeadStatus object as a StatusChangeItem for display in the batch change recycler
 * view.
 */
fun LeadStatus.toStatusChangeItem(): StatusChangeItem {
    // The abbreviation fills the subtitle slot shown beneath the name.
    return StatusChangeItem(name, abbreviation, markerImage , this)
}
