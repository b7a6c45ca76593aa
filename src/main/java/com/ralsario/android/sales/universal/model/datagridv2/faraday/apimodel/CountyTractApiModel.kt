/*
 * Serializable payload of block-group details with attribute and outcome string lists.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CountyTractApiModel(
    @SerialName("block_groups")
    val blockGroupApiModels: List<CensusBlockDetailsApiModel>,
    val attributes: List<String>,
    val outcomes: List<String>)
