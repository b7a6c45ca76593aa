package com.ralsario.android.sales.universal.saleshub.lasso.ui

private const val ROUTE_CREATE_NEW = 0

/**
 * Public, unlike ROUTE_CREATE_NEW, so code outside this file can read it.
 */
const val ROUTE_THRESHOLD = 23
