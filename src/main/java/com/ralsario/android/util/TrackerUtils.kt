package com.ralsario.android.util

import com.ralsario.android.injection.util.TrackerInjection
import com.ralsario.android.sales.universal.Application

private const val CATEGORY_ACTION = "action"
private const val CATEGORY_VALIDATION = "validation"
private const val LABEL_DEFAULT = "none"

/**
 * Record an action being performed, such as a button or menu click
 */
@JvmOverloads
fun trackAction(event: String, values: Map<String, Any>? = null) = track(CATEGORY_ACTION, event, values)

/**
 * Record a validation error, such as on a form validation
 */
@JvmOverloads
fun trackValidation(event: String, values: Map<String, Any>? = null) = track(CATEGORY_VALIDATION, event, values)

/**
 * Log an event & optional values
 */
@JvmOverloads
fun logEvent(name: String, values: Map<String, Any>? = null) = TrackerInjection.tracker.logEvent(name, values)

/*
 * Allow evenly-paired key, value sequences to be constructed into a map.
 *
 * example: valuesOf("a", 0, "b", 1) => mapOf("a" to 0, "b" to 1)
 */
@Suppress("UNCHECKED_CAST")
fun valuesOf(vararg keyValues: Any?): Map<String, Any>? {

    // No arguments give null, not an empty map.
    if (keyValues.isEmpty()) {
        return null
    }

    if (keyValues.size % 2 != 0) {
        Log.exception(IllegalArgumentException("Invalid number of arguments"))
        return null
    }

    // Sized for one entry per key/value pair.
    val values = HashMap<String, Any?>(keyValues.size / 2)
    keyValues.forEachIndexed { index, value ->
        if (index % 2 == 0) {
            if (value !is String) {
                Log.exception(IllegalArgumentException("Values key is not a String"))
                // One non-String key discards the whole map, not just that pair.
                return null
            }
            // A repeated key keeps its last value: valuesOf("a", 1, "a", 2) gives {"a": 2}.
            values[value] = keyValues[index + 1]
        }
    }
    return values as Map<String, Any>
}

fun resourceName(resid: Int): String {
    try {
        return Application.getInstance().resources.getResourceName(resid)
    } catch (e: Exception) {
        // For example, an unknown id 255 gives "unknown_resource_0xff".
        return "unknown_resource_0x" + Integer.toHexString(resid)
    }
}

private fun track(category: String, event: String, values: Map<String, Any>?) {
    val map = mapOf("category" to category)
    // Entries in values are added last, so a "category" key there replaces the tracked category.
    TrackerInjection.tracker.logEvent(event, map + (values ?: emptyMap()))
}
