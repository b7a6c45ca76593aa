package com.ralsario.android.sales.universal.saleshub.lasso

import android.graphics.Bitmap

/**
 * Using a sealed class to limit the representations for an item that should appear in the batch
 * change window. Subclasses must contain these items so that they can be used interchangeably.
 */
sealed class LassoBatchChangeItem(
    val title: String,
    val subTitle: String,
    val icon: Bitmap
)
