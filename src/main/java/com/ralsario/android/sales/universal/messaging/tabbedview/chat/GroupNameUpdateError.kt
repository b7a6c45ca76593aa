/*
 * Rename-failure callback that shows a short toast with fixed text and logs the given error string
 * wrapped in a new Exception.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import android.widget.Toast
import com.ralsario.android.util.Log

internal class GroupNameUpdateError(private val fragment: StreamChatDetailFragment) :
    (String) -> Unit {
    override fun invoke(errorString: String) {
        Toast.makeText(
            fragment.requireContext(),
            "Error renaming Channel",
            Toast.LENGTH_SHORT
        ).show()
        Log.exception(Exception(errorString))
    }
}
