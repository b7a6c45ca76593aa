package com.ralsario.android.sales.universal.model.datagridv2.faraday

import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.CensusBlockDetailsApiModel
import com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel.CountyAreaApiModel

/**
 * Model that encapsulates a county's area node, its unique data and its nested [CensusBlockDetailsApiModel]s.
 *
 * @property censusBlockDetailsApiModel The information of the census block.
 * @property countryAreaApiModel The information about the county.
 * @property tracts The census block details keyed by their ID.
 * @property id County numeric ID.
 * */
@Deprecated("Don't use this. Use Couchbase instead.")
data class CountyAreaNode(
    var censusBlockDetailsApiModel: CensusBlockDetailsApiModel? = null,
    var countryAreaApiModel: CountyAreaApiModel? = null,
    var tracts: Map<Long, CensusBlockDetailsApiModel> = mutableMapOf(),
    val id: Long
)
