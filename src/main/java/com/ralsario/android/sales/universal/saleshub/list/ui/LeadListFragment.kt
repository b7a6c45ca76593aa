package com.ralsario.android.sales.universal.saleshub.list.ui

/**
 * File-private tag string for the sort fragment.
 */
private const val TAG_LEAD_LIST_SORT_FRAGMENT = "lead_list_sort_fragment"
