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
  // Joins the other members' names with ", ". The result is empty when no other member remains.
  return names.joinToString(", ")
}
