/*
 * The actor loop applies queued notes changes one at a time, loading each lead and saving its
 * notes with a deep sync.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import com.ralsario.android.sales.universal.Application
import kotlinx.coroutines.channels.ActorScope
import kotlinx.coroutines.channels.consumeEach

internal suspend fun ActorScope<StreetFragment.UpdateNotes>.runUpdateNotesActor() {
    consumeEach { updateNotes ->
        val lead = Application.getDaoSession().leadDao.load(updateNotes.leadId)
        // A lead missing from the database is skipped without error.
        lead?.apply {
            modifyNotes(updateNotes.notes)
            updateDeepSync()
        }
    }
}
