// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a message of a message-endpoint replication.
package com.couchbase.lite;

public final class Message {
    private final byte[] data;

    private Message(byte[] data) { this.data = data.clone(); }

    public static Message fromData(byte[] data) { return new Message(data); }
    public byte[] toData() { return data.clone(); }
}
