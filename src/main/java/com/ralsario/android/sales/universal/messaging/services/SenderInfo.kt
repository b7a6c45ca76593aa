/*
 * Sender fields that Gson reads from the push payload's sender JSON.
 */
package com.ralsario.android.sales.universal.messaging.services

internal data class SenderInfo(
  val name: String = "",
  val id: String?
)
