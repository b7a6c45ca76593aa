/*
 * Queues a notes change on the notes actor; null notes are sent as an empty string.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

internal suspend fun StreetFragment.AdapterHelper.updateLeadNotes(
    leadId: Long,
    notes: String?,
) {
    updateNotesActor.send(StreetFragment.UpdateNotes(leadId, notes.orEmpty()))
}
