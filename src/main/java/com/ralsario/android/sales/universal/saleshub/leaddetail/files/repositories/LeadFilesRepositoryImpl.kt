/*
 * Backs LeadFileSyncRepository with the Lead model itself: fetching copies the lead's files, and
 * adding goes to Lead.addFile.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.repositories

import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadFile
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class LeadFilesRepositoryImpl : LeadFileSyncRepository {

    /**
     * toList copies the files, so later changes to the lead's files leave the delivered list
     * alone; nothing runs until the Single is subscribed.
     */
    override fun fetchLeadFiles(lead: Lead): Single<List<LeadFile>> =
        Single.fromCallable<List<LeadFile>> { lead.files.toList() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * A null from addFile is what becomes the exception, with the lead id in its message.
     */
    override fun addLeadFile(lead: Lead, uri: String, description: String, onFileCopyComplete: Runnable): LeadFile =
        lead.addFile(uri, description, onFileCopyComplete)
            ?: throw IllegalStateException("Lead ${lead.id} is not editable")
}
