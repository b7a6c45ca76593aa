/*
 * Per-area census figures: individual and address counts, numeric attribute and outcome values,
 * and a geometry string.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

interface CensusBlockCachedResponse {
    companion object {
        val TYPE = CensusBlockCachedResponse::class.simpleName!!

        const val id = "CensusBlock"
    }

    var individuals: Long
    var addresses: Long
    val attributes: List<Double>
    val outcomes: List<Double>
    var geometry: String
}
