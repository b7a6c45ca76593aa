// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): listener for a live query.
package com.couchbase.lite;

public interface QueryChangeListener {
    void changed(QueryChange change);
}
