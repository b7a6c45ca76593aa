/*
 * Deprecated node that pairs an optional country API model with its provinces, keyed by Long, each
 * a StateAreaNode.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday

import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.CountryAreaApiModel

@Deprecated("Don't use this. Use Couchbase instead.")
data class CountryAreaNode(
  var countryAreaApiModel: CountryAreaApiModel? = null,
  var provinces: MutableMap<Long, StateAreaNode> = mutableMapOf()
)
