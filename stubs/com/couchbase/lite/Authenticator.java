// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): replication credentials.
package com.couchbase.lite;

public abstract class Authenticator {
    Authenticator() {}
}
