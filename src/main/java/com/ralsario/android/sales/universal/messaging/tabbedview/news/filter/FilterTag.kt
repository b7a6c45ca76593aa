/*
 * A news filter tag with its item count and selection; "No Tags" always gets order 2, sorting
 * after default-order tags.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.news.filter

private const val NO_TAG = "No Tags"

data class FilterTag(val name: String, var numberOfItemsWithTag: Int, var isSelected: Boolean, var order: Int = 1) {
    init {
        if (name == NO_TAG) {
            order = 2
        }
    }
}
