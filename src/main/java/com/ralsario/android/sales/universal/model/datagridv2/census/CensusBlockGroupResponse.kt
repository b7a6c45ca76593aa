/*
 * Census block group decoded by kotlinx.serialization; scalar fields and list elements may be
 * null, but both lists must be present.
 */
package com.ralsario.android.sales.universal.model.datagridv2.census

import kotlinx.serialization.Serializable

@Serializable
data class CensusBlockGroupResponse(
    val id: Long?,
    val individuals: Long?,
    val addresses: Long?,
    val attributes: List<Double?>,
    val outcomes: List<Double?>,
    val geometry: String?
)
