// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): the replicator side of a message-endpoint connection.
package com.couchbase.lite;

public interface ReplicatorConnection {
    void close(MessagingError error);
    void receive(Message message);
}
