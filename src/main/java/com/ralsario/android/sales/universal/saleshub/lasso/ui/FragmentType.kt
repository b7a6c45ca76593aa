/*
 * Names the two modes LassoBatchChangeFragment can run in: owner selection or status change.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.ui

enum class FragmentType {
    OWNER_SELECTION,
    STATUS_CHANGE
}
