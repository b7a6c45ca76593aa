/*
 * Declares batch operations on a set of lassoed leads: finding their possible owners, listing
 * selectable statuses, and applying one status or owner to every lead.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.repository

import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.model.OrgUser

interface LassoBatchChangeRepository {

    suspend fun fetchLeadsOwners(lassoedLeads: List<Lead>): List<OrgUser>

    fun fetchStatusItems(): List<LeadStatus>

    /**
     * The implementation returns how many leads changed successfully, not the list size.
     */
    suspend fun updateLeadStatusItems(leadsToUpdateStatus: List<Lead>, selectedStatus: LeadStatus): Int

    /**
     * Returns the count of successful owner changes, like the status update.
     */
    suspend fun saveSelectedOwner(orgUser: OrgUser, newlyAssignedLeads: List<Lead>): Int
}
