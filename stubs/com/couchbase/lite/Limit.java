// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): LIMIT / OFFSET clause.
package com.couchbase.lite;

public final class Limit extends AbstractQuery {
    Limit(State state) { super(state); }
}
