/*
 * Holds buyer score model settings for the data grid, read through kotlinx.serialization using the
 * PascalCase key names given by each SerialName.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when any of the three keys is missing, and the two nullable fields
 * then stay null.
 */
@Serializable
data class DataGridSettings(
    @SerialName("BuyerScoreModelName") val buyerScoreModelName: String = "",
    @SerialName("BuyerScoreModelCode") val buyerScoreModelCode: String? = null,
    @SerialName("BuyerScorePreservationCustomFieldPath") val buyerScorePreservationCustomFieldPath: String? = null,
)
