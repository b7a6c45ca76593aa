// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): picks the winner of a replication conflict.
package com.couchbase.lite;

public interface ConflictResolver {
    Document resolve(Conflict conflict);
}
