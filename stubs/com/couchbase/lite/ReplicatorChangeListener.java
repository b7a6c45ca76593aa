// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): listener for replicator status changes.
package com.couchbase.lite;

public interface ReplicatorChangeListener {
    void changed(ReplicatorChange change);
}
