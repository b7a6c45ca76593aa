package com.ralsario.android.sales.universal.saleshub.streetview

import com.google.common.annotations.VisibleForTesting

/**
 * Pending action at an index of the adapter items.
 */
@VisibleForTesting
sealed class IndexAction(
    val pos: Int
) {
    /**
     * Returns an action of the same kind at a new position.
     */
    abstract fun copy(pos: Int): IndexAction
}
