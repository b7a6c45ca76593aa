/*
 * Reads and writes a nullable flag, where null means no saved value.
 */
package com.ralsario.android.sales.universal.saleshub.map

interface MapSharedPreferences {

    fun setDataGridV2AreasActive(active: Boolean?)
    fun isDataGridV2AreasActive(): Boolean?
}
