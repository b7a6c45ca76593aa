/*
 * Listener for the org-user picker that passes the new and previous selection sets to the
 * selection manager, clears the manager's current fragment, then pops a fragment from the
 * enclosing top-level navigation fragment.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import com.ralsario.android.sales.universal.nav.TopLevelNavFragment
import com.ralsario.android.widget.organization.userselection.OrgUserSelectionFragment

internal class OrgUserSelectionListener(
    private val manager: StreamChatDetailFragment.SelectionManager,
    private val fragment: StreamChatDetailFragment
) : OrgUserSelectionFragment.Listener {
    override fun onUsersSelected(selectedOrgUserIds: Set<String>, previouslySelectedOrgUserIds: Set<String>) {
        manager.onChatUserSelected(selectedOrgUserIds, previouslySelectedOrgUserIds)
        manager.clearCurrentFragment()
        // Runs last, after the manager has taken in the selection.
        TopLevelNavFragment.findTopLevelNavFragment(fragment).popFragment()
    }
}
