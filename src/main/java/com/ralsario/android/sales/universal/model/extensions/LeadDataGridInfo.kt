/*
 * Holds a lead's home and credit fields as nullable strings in a map and encodes that map as a
 * JSON object whose values are strings or null.
 */
package com.ralsario.android.sales.universal.model.extensions

import com.ralsario.shared.database.document.MapObject
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The input map is copied with toMutableMap, so setters never alter the caller's map.
 */
class LeadDataGridInfo(map: Map<String, String?> = emptyMap()) : MapObject(map.toMutableMap()) {

    override val notify: () -> Unit = {}

    var score by nullableValue(String::class, null)
    var occupants by nullableValue(String::class, null)
    var homeValue by nullableValue(String::class, null)
    var sqft by nullableValue(String::class, null)
    var creditScore by nullableValue(String::class, null)
    var yearHomeBuilt by nullableValue(String::class, null)
    var lengthOfResidence by nullableValue(String::class, null)

    fun serialize(): String {
        return Json.encodeToString<Map<String, String?>>(map as Map<String, String?>)
    }
}
