/*
 * Singleton predicate that matches a member whose userId equals the global cache's
 * streamUniqueUserId; the cache is read again on each call.
 */
package com.ralsario.android.sales.universal.messaging.tabbedview.chat

import com.getstream.sdk.chat.model.Member
import com.ralsario.android.sales.universal.Application

internal object CurrentUserMemberPredicate : (Member) -> Boolean {
    override fun invoke(member: Member): Boolean {
        return member.userId == Application.globalCache.streamUniqueUserId
    }
}
