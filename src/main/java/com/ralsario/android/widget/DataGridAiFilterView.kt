/*
 * Filter view that exposes the filter manager's data grid AI filter and shows the data_grid_filter
 * layout inflated into itself.
 */
package com.ralsario.android.widget

import android.view.View
import android.view.ViewGroup

import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.saleshub.filter.filters.Filter

class DataGridAiFilterView : FilterView {

    val parent: ViewGroup

    /**
     * Inflates only on first access, and later reads reuse that result.
     */
    private val _view: View by lazy { getView() }

    constructor(parent: ViewGroup) : super(parent) {
        this.parent = parent
    }

    override fun getFilter(): Filter<*> {
        return filterManager.dataGridAiFilter
    }

    override fun getView(): View =
        inflate(
            context,
            R.layout.data_grid_filter,
            this
        )
}
