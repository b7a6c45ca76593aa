/*
 * Drops the member matching the cached stream unique user id, sorts the others by lowercased name,
 * and hands the result to the adapter on the main dispatcher.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import com.getstream.sdk.chat.model.Member
import com.ralsario.android.sales.universal.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun updateParticipantsList(adapter: StreamChatDetailFragment.ChannelParticipantsAdapter, members: List<Member>) {
    val sortedMembers = members.filter { member ->
        member.userId != Application.globalCache.streamUniqueUserId
    }.sortedWith(UpdateListNameComparator())
    // The filtering and sorting above run on the caller's dispatcher.
    withContext(Dispatchers.Main) {
        adapter.participants = sortedMembers
        adapter.notifyDataSetChanged()
    }
}
