/*
 * Message fields that Gson reads from the push payload's message JSON.
 */
package com.ralsario.android.sales.universal.messaging.services

internal data class MessageInfo(
  val id: String?,
  val text: String = ""
)
