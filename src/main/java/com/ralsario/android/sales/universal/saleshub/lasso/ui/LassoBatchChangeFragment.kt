package com.ralsario.android.sales.universal.saleshub.lasso.ui

/**
 * These Int values equal the ordinals of the same-named FragmentType entries.
 */
const val OWNER_SELECTION = 0
const val STATUS_CHANGE = 1
