/*
 * Describes one resident with name, phone, optional person id and score, and data point strings;
 * it implements java.io.Serializable.
 */
package com.ralsario.android.sales.universal.model.datagridv2

import java.io.Serializable
import java.util.Locale

data class ResidentDataPointsModel(
    val faradayPersonId: String?,
    val name: String,
    val phoneNumber: String,
    val score: Float? = null,
    val dataPoints: List<String> = emptyList(),
    val country: String = Locale.US.country
) : Serializable
