/*
 * Groups the minimum and maximum X and Y tile bounds into one immutable value.
 */
package com.ralsario.android.sales.universal.model.datagridv2

data class DataGridV2TilesBoundaries(
    val minimumX: Int,
    val maximumX: Int,
    val minimumY: Int,
    val maximumY: Int
)
