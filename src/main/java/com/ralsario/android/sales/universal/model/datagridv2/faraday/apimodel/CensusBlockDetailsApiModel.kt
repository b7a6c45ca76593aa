/*
 * Serializable census block record: id, individual and address counts, numeric attribute and
 * outcome values, and a geometry string.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.apimodel

import kotlinx.serialization.Serializable

@Serializable
data class CensusBlockDetailsApiModel(
  val id: Long,
  val individuals: Long,
  val addresses: Long,
  val attributes: List<Double>,
  val outcomes: List<Double>,
  val geometry: String,
)
