/*
 * Forwards both calls directly to AreaFilter, so callers can hold an instance instead.
 */
package com.ralsario.android.sales.universal.saleshub.filter.filters

internal class AreaFilterWrapperImpl : AreaFilterWrapper {

    override fun updateExistsAreas() =
        AreaFilter.updateExistsAreas()

    override fun existsAreas(): Boolean =
        AreaFilter.existsAreas()
}
