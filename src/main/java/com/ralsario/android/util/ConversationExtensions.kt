package com.ralsario.android.util

import com.getstream.sdk.chat.model.Channel
import com.ralsario.android.sales.universal.Application

fun Channel.defaultName(): String {
  val names = channelState.members
    .filterNotNull()
    .filterNot {
      it.userId == Application.getGlobalCache().streamUniqueUserId
    }
    .map {
      it.user.name
    }
  // Joins the other members' names with ", ". reduce throws when no other member remains.
  return names.reduce {
    acc, member -> "$acc, $member"
  }
}
