package com.ralsario.android.sales.universal.saleshub.map

/**
 * Pixel size of a rendered marker icon.
 */
data class Size(val width: Int, val height: Int)
