/*
 * Label lists shared by every census response level.
 */
package com.ralsario.android.sales.universal.model.datagridv2.faraday.document

interface CensusCachedResponse {
    val attributes: List<String>
    val outcomes: List<String>
}
