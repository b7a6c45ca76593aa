/*
 * Holds a lead contact's demographic fields as nullable strings in a map and encodes that map as
 * JSON, the same shape the dataGridInfoObj extension decodes.
 */
package com.ralsario.android.sales.universal.model.extensions

import com.ralsario.shared.database.document.MapObject
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The input map is copied with toMutableMap, so setters never alter the caller's map.
 */
class LeadContactDataGridInfo(map: Map<String, String?> = emptyMap()) : MapObject(map.toMutableMap()) {

    /**
     * A no-op, so any call to notify has no effect here.
     */
    override val notify: () -> Unit = {}

    var gender by nullableValue(String::class, null)
    var maritalStatus by nullableValue(String::class, null)
    var income by nullableValue(String::class, null)
    var age by nullableValue(String::class, null)
    var language by nullableValue(String::class, null)
    var occupation by nullableValue(String::class, null)
    var occupancy by nullableValue(String::class, null)

    fun serialize(): String {
        return Json.encodeToString<Map<String, String?>>(map as Map<String, String?>)
    }
}
