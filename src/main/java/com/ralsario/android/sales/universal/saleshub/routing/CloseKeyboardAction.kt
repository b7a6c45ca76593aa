/*
 * Focus-change callback that force-closes the keyboard for a view once it loses focus.
 */
package com.ralsario.android.sales.universal.saleshub.routing

import android.view.View
import com.ralsario.android.util.KeyboardUtils

internal val CloseKeyboardAction = { view: View, hasFocus: Boolean ->
    if (!hasFocus) {
        KeyboardUtils.forceCloseKeyboard(view)
    }
}
