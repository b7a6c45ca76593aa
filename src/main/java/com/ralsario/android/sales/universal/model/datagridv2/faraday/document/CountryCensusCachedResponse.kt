/*
 * Country-level census response holding one CensusBlockCachedResponse per state.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

interface CountryCensusCachedResponse : CensusCachedResponse {
    companion object {
        val TYPE = CountryCensusCachedResponse::class.simpleName!!

        const val id = "CountryCensus"
    }

    val states: List<CensusBlockCachedResponse>
}
