// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): connection counts of an endpoint listener.
package com.couchbase.lite;

public final class ConnectionStatus {
    private final int connectionCount;
    private final int activeConnectionCount;

    ConnectionStatus(int connectionCount, int activeConnectionCount) { this.connectionCount = connectionCount; this.activeConnectionCount = activeConnectionCount; }

    public int getConnectionCount() { return connectionCount; }
    public int getActiveConnectionCount() { return activeConnectionCount; }
}
