/*
 * Formats an Editable in place for a locale; unFormat returns stored text.
 */
package com.ralsario.android.sales.universal.features.forms

import android.text.Editable

internal interface Formatter {
  fun format(s: Editable, locale: String)
  fun unFormat(s: Editable, locale: String): String
}
