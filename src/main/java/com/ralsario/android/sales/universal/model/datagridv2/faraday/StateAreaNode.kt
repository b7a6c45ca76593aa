/*
 * Links one state, by id, to its county nodes keyed by Long and to two optional API payloads that
 * start null; every field but id can be reassigned after creation.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday

import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.CensusBlockDetailsApiModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.StateAreaApiModel

@Deprecated("Don't use this. Use Couchbase instead.")
data class StateAreaNode(
    var provinceAreaDetailsApiModel: CensusBlockDetailsApiModel? = null,
    var stateAreaApiModel: StateAreaApiModel? = null,
    var counties: MutableMap<Long, CountyAreaNode> = mutableMapOf(),
    val id: Long,
)
