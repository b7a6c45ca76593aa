/*
 * Creates a new Handler on the main looper on each call.
 */
package com.ralsario.android.sales.universal.saleshub.streetview

import android.os.Handler
import android.os.Looper

internal object MainHandlerProvider : () -> Handler {
  override fun invoke(): Handler = Handler(Looper.getMainLooper())
}
