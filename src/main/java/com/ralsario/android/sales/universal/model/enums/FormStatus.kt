/*
 * Lists the states a form can be in and maps each one to a coarse Type category, a color and three
 * display strings. The color and strings are looked up in app resources through the application
 * context every time a property is read, so nothing is cached. fromIdentifier turns a stored name
 * into a constant and falls back to UNKNOWN when the name does not match.
 */
package com.ralsario.android.sales.universal.model.enums

import android.content.Context
import androidx.core.content.ContextCompat
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.R

enum class FormStatus {
  STARTED,
  SENT,
  SIGNATURE_REQUESTED,
  SIGNATURE_RECEIVED,
  RECEIVED,
  ERROR,
  DECLINED,
  UNKNOWN;

  enum class Type {
    INCOMPLETE,
    COMPLETE,
    ERROR,
    CANCELED,
    UNKNOWN
  }

  /**
   * STARTED, SENT, SIGNATURE_REQUESTED and SIGNATURE_RECEIVED all map to INCOMPLETE, while each
   * other state has its own category. Each when has no else branch, so a new constant will not
   * compile until every property maps it.
   */
  val type: Type
    get() = when (this) {
      STARTED                 -> Type.INCOMPLETE
      SENT                    -> Type.INCOMPLETE
      SIGNATURE_REQUESTED     -> Type.INCOMPLETE
      SIGNATURE_RECEIVED      -> Type.INCOMPLETE
      RECEIVED                -> Type.COMPLETE
      ERROR                   -> Type.ERROR
      DECLINED                -> Type.CANCELED
      UNKNOWN                 -> Type.UNKNOWN
    }

  /**
   * The resource id is turned into a color int on each access, using the application context at
   * that moment.
   */
  val color: Int
    get() = when (this) {
      STARTED                 -> R.color.started_color
      SENT                    -> R.color.sent_color
      SIGNATURE_REQUESTED     -> R.color.signature_requested_color
      SIGNATURE_RECEIVED      -> R.color.signature_received_color
      RECEIVED                -> R.color.received_color
      ERROR                   -> R.color.error_color
      DECLINED                -> R.color.declined_color
      UNKNOWN                 -> R.color.unknown_color
    }.getColor()

  /**
   * This property, state and description each read a string resource on every access, so their
   * text follows the application context's current resources.
   */
  val event: String
    get() = when (this) {
      STARTED                 -> R.string.started_event
      SENT                    -> R.string.sent_event
      SIGNATURE_REQUESTED     -> R.string.signature_requested_event
      SIGNATURE_RECEIVED      -> R.string.signature_received_event
      RECEIVED                -> R.string.received_event
      ERROR                   -> R.string.error_event
      DECLINED                -> R.string.declined_event
      UNKNOWN                 -> R.string.unknown_event
    }.getString()

  val state: String
    get() = when (this) {
      STARTED                 -> R.string.started_state
      SENT                    -> R.string.sent_state
      SIGNATURE_REQUESTED     -> R.string.signature_requested_state
      SIGNATURE_RECEIVED      -> R.string.signature_received_state
      RECEIVED                -> R.string.received_state
      ERROR                   -> R.string.error_state
      DECLINED                -> R.string.declined_state
      UNKNOWN                 -> R.string.unknown_state
    }.getString()

  val description: String
    get() = when (this) {
      STARTED                 -> R.string.started_description
      SENT                    -> R.string.sent_description
      SIGNATURE_REQUESTED     -> R.string.signature_requested_description
      SIGNATURE_RECEIVED      -> R.string.signature_received_description
      RECEIVED                -> R.string.received_description
      ERROR                   -> R.string.error_description
      DECLINED                -> R.string.declined_description
      UNKNOWN                 -> R.string.unknown_description
    }.getString()

  /**
   * Treats the receiving Int as a color resource id.
   */
  private fun Int.getColor(): Int {
    return ContextCompat.getColor(context, this)
  }

  private fun Int.getString(): String {
    return context.getString(this)
  }

  companion object {
    @JvmStatic
    fun fromIdentifier(identifier: String): FormStatus {
      return try {
        valueOf(identifier)
      } catch (ex: IllegalArgumentException) {
        UNKNOWN
      }
    }
  }

  /**
   * Every resource-backed property depends on Application.getInstance() giving a usable context at
   * the time it is read.
   */
  private val context: Context
    get() = Application.getInstance()
}
