// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): a channel member.
package com.getstream.sdk.chat.model;

import com.getstream.sdk.chat.rest.User;

public class Member {
    private final User user;

    public Member(User user) { this.user = user; }

    public User getUser() { return user; }
    public String getUserId() { return user == null ? null : user.getId(); }
}
