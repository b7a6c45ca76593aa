/*
 * Callback that rebuilds the fragment's view in place by emptying the root, marking the fragment
 * for reload and adding the view returned by init; both arguments are ignored.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.getstream.sdk.chat.rest.User

internal class CreateViewReloadAction(
    private val root: View,
    private val fragment: StreamChatDetailFragment,
    private val savedInstanceState: Bundle?,
    private val inflater: LayoutInflater,
    private val container: ViewGroup?
) :
    (Boolean, User) -> Unit {
    /**
     * root must be a ViewGroup, or the cast below throws ClassCastException.
     */
    override fun invoke(connected: Boolean, user: User) {
        (root as ViewGroup).removeAllViews()
        // Set before init is called, so the flag is already true while init builds the view.
        fragment.shouldReload = true
        root.addView(
            fragment.init(
                savedInstanceState,
                inflater,
                container
            )
        )
    }
}
