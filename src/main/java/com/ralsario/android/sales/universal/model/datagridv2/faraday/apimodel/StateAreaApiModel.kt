/*
 * Decoded county census-block details with attribute and outcome strings; no property has a
 * default, so decoding fails if any of the three keys is absent.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel

import kotlinx.serialization.Serializable

@Serializable
data class StateAreaApiModel(
    val counties: List<CensusBlockDetailsApiModel>,
    val attributes: List<String>,
    val outcomes: List<String>
)
