// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): a channel event (who did what).
package com.getstream.sdk.chat.model;

import com.getstream.sdk.chat.rest.User;

public class Event {
    private final String type;
    private final User user;

    public Event(String type, User user) { this.type = type; this.user = user; }

    public String getType() { return type; }
    public User getUser() { return user; }
}
