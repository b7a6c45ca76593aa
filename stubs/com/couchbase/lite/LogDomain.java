// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): log domains.
package com.couchbase.lite;


public enum LogDomain { DATABASE, QUERY, REPLICATOR, NETWORK, LISTENER }
