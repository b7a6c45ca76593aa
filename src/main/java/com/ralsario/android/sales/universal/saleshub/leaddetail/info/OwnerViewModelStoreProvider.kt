/*
 * Lazily takes the ViewModelStore of the producer's object; the cast throws unless that object is
 * a ViewModelStoreOwner.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.info

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(private val ownerProducer: () -> Any) :
  () -> ViewModelStore {
  override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
