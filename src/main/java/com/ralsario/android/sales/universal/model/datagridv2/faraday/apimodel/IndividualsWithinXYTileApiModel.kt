/*
 * Decoded tile response holding an individual count, address records, and segment and outcome
 * strings.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the JSON decode as zero or an empty list.
 */
@Serializable
data class IndividualsWithinXYTileApiModel(

    @SerialName("individual_count")
    val individualCount: Long = 0L,

    @SerialName("individuals")
    val individualAddressApiModels: List<IndividualAddressApiModel> = emptyList(),

    val segments: List<String> = emptyList(),

    val outcomes: List<String> = emptyList()
)
