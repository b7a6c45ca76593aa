/*
 * Decodes a LeadContact's dataGridInfo JSON text into a LeadContactDataGridInfo, using an empty
 * map when that text is null.
 */
package com.ralsario.android.sales.universal.model.extensions

import com.ralsario.android.sales.universal.model.LeadContact
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Each read builds a new object, so edits to it do not change dataGridInfo, and malformed JSON
 * makes the read throw.
 */
val LeadContact.dataGridInfoObj: LeadContactDataGridInfo
    get() = LeadContactDataGridInfo(
        dataGridInfo?.let { Json.decodeFromString<Map<String, String?>>(it) } ?: emptyMap()
    )
