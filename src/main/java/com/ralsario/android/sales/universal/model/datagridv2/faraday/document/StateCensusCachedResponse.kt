/*
 * A cached state census response listing counties, with the fixed document id and storage type
 * name.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

interface StateCensusCachedResponse : CensusCachedResponse {

    val counties: MutableList<CensusBlockCachedResponse>

    companion object {

        const val id = "StateCensus"
        val TYPE: String = StateCensusCachedResponse::class.simpleName!!
    }
}
