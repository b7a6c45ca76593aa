/*
 * County-level census response holding one CensusBlockCachedResponse per block group.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

interface CountyCensusCachedResponse : CensusCachedResponse{
    companion object {
        val TYPE = CountyCensusCachedResponse::class.simpleName!!

        const val id = "CountyCensus"
    }

    val blockGroups: List<CensusBlockCachedResponse>
}
