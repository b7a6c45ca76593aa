/*
 * An IndexAction asking for an insert at pos; copy only moves it.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import com.google.common.annotations.VisibleForTesting

@VisibleForTesting
class Insert(pos: Int) : IndexAction(pos) {
    override fun copy(pos: Int) = Insert(pos)
}
