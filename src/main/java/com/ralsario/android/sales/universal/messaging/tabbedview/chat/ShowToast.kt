/*
 * Wraps a toast that is already built as a no-argument callback that shows it.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import android.widget.Toast

internal class ShowToast(val toast: Toast) : () -> Unit {
    override fun invoke() {
        toast.show()
    }
}
