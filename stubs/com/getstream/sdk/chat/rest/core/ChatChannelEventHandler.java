// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): receives events of one channel.
package com.getstream.sdk.chat.rest.core;

import com.getstream.sdk.chat.model.Event;

public interface ChatChannelEventHandler {
    default void onMessageNew(Event event) {}
    default void onChannelUpdated(Event event) {}
    default void onChannelDeleted(Event event) {}
    default void onMemberAdded(Event event) {}
    default void onMemberRemoved(Event event) {}
}
