/*
 * Resolves the owner lazily and returns its ViewModelStore; a ClassCastException follows if the
 * owner is no ViewModelStoreOwner.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProducer(
    private val ownerProducer: () -> Any
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
