/*
 * Error callback for dismissing a participant that shows a short remove-member error toast; the
 * fragment must be attached, or requireContext throws.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import android.widget.Toast
import com.ralsario.android.sales.universal.R

internal class ParticipantsAdapterItemDismissError(private val fragment: StreamChatDetailFragment) :
    () -> Unit {
    override fun invoke() {
        Toast.makeText(
            fragment.requireContext(),
            fragment.getString(R.string.remove_member_error), Toast.LENGTH_SHORT
        ).show()
    }
}
