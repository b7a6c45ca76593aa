// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): a replication target.
package com.couchbase.lite;

public interface Endpoint {}
