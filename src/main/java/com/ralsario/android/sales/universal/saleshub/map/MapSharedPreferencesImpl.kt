/*
 * Persists the flag in SharedPreferences under one key. It maps null to a removed key and reads a
 * missing key back as null, so true, false and unset all survive a round trip. Writes use apply,
 * which saves asynchronously.
 */
package com.ralsario.android.sales.universal.saleshub.map

import android.content.SharedPreferences

class MapSharedPreferencesImpl(
    private val sharedPreference: SharedPreferences
) : MapSharedPreferences {

    override fun setDataGridV2AreasActive(active: Boolean?) {
        setSharedPreferenceBoolean(IS_DATA_GRID_AREAS_ACTIVE_KEY, active)
    }

    override fun isDataGridV2AreasActive(): Boolean? {
        // Without the contains check, a key that was never set would read as false instead of
        // null.
        return if (sharedPreference.contains(IS_DATA_GRID_AREAS_ACTIVE_KEY)) getSharedPreferenceBoolean(IS_DATA_GRID_AREAS_ACTIVE_KEY) else null
    }

    private fun setSharedPreferenceBoolean(key: String, data: Boolean?) {
        if (data == null) {
            // Null removes the key rather than storing a value, so the next read returns null.
            sharedPreference.edit().remove(key).apply()
        } else {
            sharedPreference.edit().putBoolean(key, data).apply()
        }
    }

    /**
     * Never returns null: a missing key reads as false, so isDataGridV2AreasActive checks for the
     * key first.
     */
    private fun getSharedPreferenceBoolean(key: String): Boolean {
        return sharedPreference.getBoolean(key, false)
    }

    companion object {
        private const val IS_DATA_GRID_AREAS_ACTIVE_KEY = "isDataGridV2AreasActive"
    }
}
