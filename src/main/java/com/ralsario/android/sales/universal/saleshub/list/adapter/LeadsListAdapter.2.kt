package com.ralsario.android.sales.universal.saleshub.list.adapter

/**
 * File-private constant, visible only to code in this adapter file.
 */
private const val LOCATION_UPDATE_THRESHOLD = 50
/**
 * File-private constant, visible only to code in this adapter file.
 */
private const val LOCATION_SORT_UPDATE_THRESHOLD = 30
