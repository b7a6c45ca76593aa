/*
 * Supplies a ViewModelStore lazily: each call runs ownerProducer and returns that owner's current
 * store, so the owner is resolved only when the store is needed.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns a [ViewModelStore] of this [ViewModelStoreOwner].
 */
internal class LassoMenuBottomSheetFragmentViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
