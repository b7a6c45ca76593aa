// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): receives events of one channel.
package com.getstream.sdk.chat.rest.core;

import com.getstream.sdk.chat.model.Event;

public abstract class ChatChannelEventHandler {
    public void onMessageNew(Event event) {}
    public void onChannelUpdated(Event event) {}
    public void onChannelDeleted(Event event) {}
    public void onMemberAdded(Event event) {}
    public void onMemberRemoved(Event event) {}
}
