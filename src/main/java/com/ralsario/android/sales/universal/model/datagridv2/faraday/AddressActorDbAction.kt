/*
 * Models a save or delete of one cached tile address response. Each variant passes its cache to
 * the shared item, so it can be read without matching the variant.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday

import com.ralsario.android.sales.universal.model.datagridv2.faraday.document.AddressesWithinXYTileCachedResponse

sealed class AddressActorDbAction(val item: AddressesWithinXYTileCachedResponse) {
    data class SaveItem(val cache: AddressesWithinXYTileCachedResponse) : AddressActorDbAction(cache)
    data class DeleteItem(val cache: AddressesWithinXYTileCachedResponse) : AddressActorDbAction(cache)
}
