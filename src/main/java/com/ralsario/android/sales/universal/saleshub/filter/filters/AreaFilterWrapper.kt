package com.ralsario.android.sales.universal.saleshub.filter.filters

/**
 * This class provides a wrapper for [AreaFilter.existsAreas] and [AreaFilter.updateExistsAreas].
 * */
internal interface AreaFilterWrapper {
    /**
     * Callers using this interface can be given an implementation other than
     * AreaFilterWrapperImpl.
     */
    fun updateExistsAreas()
    fun existsAreas(): Boolean
}
