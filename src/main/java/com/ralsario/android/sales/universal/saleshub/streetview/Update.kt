/*
 * An IndexAction for one position; copy yields a fresh Update at another position.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import com.google.common.annotations.VisibleForTesting

@VisibleForTesting
class Update(pos: Int) : IndexAction(pos) {
    override fun copy(pos: Int): Update {
        return Update(pos)
    }
}
