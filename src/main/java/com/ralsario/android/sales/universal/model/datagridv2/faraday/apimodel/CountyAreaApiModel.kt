/*
 * Serializable payload pairing a list of tract details with attribute and outcome string lists.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel

import kotlinx.serialization.Serializable

@Serializable
data class CountyAreaApiModel(val tracts: List<CensusBlockDetailsApiModel>, val attributes: List<String>, val outcomes: List<String>)
