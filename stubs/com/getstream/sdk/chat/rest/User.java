// Stand-in for the legacy Stream chat SDK (com.getstream.sdk.chat): a chat user: id plus extra data (name).
package com.getstream.sdk.chat.rest;

import java.util.HashMap;
import java.util.Objects;

public class User {
    private final String id;
    private final HashMap<String, Object> extraData;

    public User(String id) { this(id, new HashMap<>()); }
    public User(String id, HashMap<String, Object> extraData) {
        this.id = id;
        this.extraData = extraData != null ? extraData : new HashMap<>();
    }

    public String getId() { return id; }
    public String getUserId() { return id; }
    public HashMap<String, Object> getExtraData() { return extraData; }

    public String getName() {
        Object n = extraData.get("name");
        return n instanceof String ? (String) n : id;
    }

    public String getInitials() {
        StringBuilder b = new StringBuilder();
        for (String part : getName().trim().split("\\s+")) if (!part.isEmpty() && b.length() < 2) b.append(Character.toUpperCase(part.charAt(0)));
        return b.toString();
    }

    @Override public boolean equals(Object o) { return o instanceof User && Objects.equals(id, ((User) o).id); }
    @Override public int hashCode() { return Objects.hashCode(id); }
    @Override public String toString() { return "User{" + id + "}"; }
}
