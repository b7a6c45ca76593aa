// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): a received push message (data payload).
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String to;
    private final Map<String, String> data;
    private final String messageId;
    private final long sentTime;

    private RemoteMessage(String to, Map<String, String> data, String messageId, long sentTime) {
        this.to = to; this.data = data; this.messageId = messageId; this.sentTime = sentTime;
    }

    public Map<String, String> getData() { return data; }
    public String getTo() { return to; }
    /**
     * This returns the recipient given to the Builder, the same as getTo; the library's getFrom
     * gives the sender.
     */
    public String getFrom() { return to; }
    public String getMessageId() { return messageId; }
    public long getSentTime() { return sentTime; }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();
        private String messageId;

        public Builder(String to) { this.to = to; }

        public Builder addData(String key, String value) { data.put(key, value); return this; }
        public Builder setData(Map<String, String> values) { data.clear(); data.putAll(values); return this; }
        public Builder setMessageId(String id) { this.messageId = id; return this; }
        public RemoteMessage build() { return new RemoteMessage(to, new HashMap<>(data), messageId, System.currentTimeMillis()); }
    }
}
