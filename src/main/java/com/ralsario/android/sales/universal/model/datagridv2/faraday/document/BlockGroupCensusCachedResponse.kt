/*
 * Cached census response for block groups, holding one CensusBlockCachedResponse per tract.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

interface BlockGroupCensusCachedResponse : CensusCachedResponse {
    companion object {
        val TYPE = BlockGroupCensusCachedResponse::class.simpleName!!

        const val id = "BlockGroupCensus"
    }

    val tracts: List<CensusBlockCachedResponse>
}
