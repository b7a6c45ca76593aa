package com.ralsario.android.sales.universal.saleshub.lasso.repository

import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.model.OrgUser
import com.ralsario.android.sales.universal.model.organization.OrgTreeQuerier
import com.ralsario.android.sales.universal.model.organization.OrgTreeType
import com.ralsario.android.sales.universal.sync.leads.LeadSyncService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LassoBatchChangeRepositoryImpl(
    private val orgTreeQuerier: OrgTreeQuerier
): LassoBatchChangeRepository {

    override suspend fun fetchLeadsOwners(lassoedLeads: List<Lead>): List<OrgUser> = withContext(Dispatchers.IO) {
        // Collects the manageable hierarchy users (MANAGE_LEADS) once per lassoed lead; the
        // combined list is then reduced to distinct users.
        val leadIds = lassoedLeads.map { lead -> lead.leadId }


        val owners: MutableList<OrgUser> = mutableListOf()
        // The query takes no lead argument, so an empty lead list skips it entirely and the result
        // is empty.
        leadIds.forEach { leadId ->
            owners += orgTreeQuerier.queryOrgUsers(true).byOrgTreeType(OrgTreeType.MANAGE_LEADS).execute()
        }

        // Filter out any duplicate orgUserIds, keeping the first occurrence of each user.
        return@withContext owners.distinctBy { orgUser -> orgUser.orgUserId }
    }

    /**
     * Runs on the caller's thread and keeps the cached status order.
     */
    override fun fetchStatusItems(): List<LeadStatus> {
        // Return only the "normal" statuses.
        return Application.getGlobalCache().leadStatusesAllOrdered.filter { it.isTypeNormal }
    }

    /**
     * Leads are updated one at a time in list order; each modifyStatus call runs on the IO
     * dispatcher, while events are posted from the caller's context.
     */
    override suspend fun updateLeadStatusItems(leadsToUpdateStatus: List<Lead>, selectedStatus: LeadStatus): Int {
        // Iterate over the leads assigned to the user's lasso, and perform the same action.
        val changedStatusItems = leadsToUpdateStatus.map { lead ->
            val statusChangeSuccess = withContext(Dispatchers.IO) {
                lead.modifyStatus(selectedStatus)
            }

            // If we successfully updated the lead status, post an update event to the event bus.
            if (statusChangeSuccess) {
                // Failed leads post no event, so listeners only see leads whose status changed.
                EventBus.getInstance().post(SyncEvents.LeadsChangedEvent.ofUpdatedLead(lead))
            }
            // Regardless of whether it was successful or not, return it out so we can maintain
            // an accurate count of successfully performed updates.
            statusChangeSuccess
        }

        // Request a lead sync for the modified leads.
        LeadSyncService.requestSync()

        // Filter out the successfully pushed status updates and return the sum value.
        return changedStatusItems.filter { successfullySaved -> successfullySaved }.size
    }

/**
 * Same pattern as the status update: sequential per lead, an event only on success, and a sync
 * request even when nothing changed.
 */
override suspend fun saveSelectedOwner(orgUser: OrgUser, newlyAssignedLeads: List<Lead>): Int {
    val updatedValues = newlyAssignedLeads.map { lead ->
        val updatedSuccessfully = withContext(Dispatchers.IO) {
            lead.modifyOwner(orgUser)
        }

        if (updatedSuccessfully) {
            EventBus.getInstance().post(SyncEvents.LeadsChangedEvent.ofUpdatedLead(lead))
        }
        updatedSuccessfully
    }

    // Request a lead sync for the modified leads.
    LeadSyncService.requestSync()

    // For example, three leads with results true, false, true give 2.
    return updatedValues.count { it }
}


}
