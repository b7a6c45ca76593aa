package com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories

import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadFile
import io.reactivex.rxjava3.core.Single

/**
 * A lead's files as the local store knows them; new files are uploaded by the lead sync.
 */
interface LeadFileSyncRepository {
    /**
     * Loads the lead's files off the main thread and delivers them on the main thread.
     */
    fun fetchLeadFiles(lead: Lead): Single<List<LeadFile>>

    /**
     * Adds the file at [uri] to the lead under [description]; [onFileCopyComplete] runs once the
     * file has been copied into the app's storage. Throws when the lead can't be edited.
     */
    fun addLeadFile(lead: Lead, uri: String, description: String, onFileCopyComplete: Runnable): LeadFile
}
