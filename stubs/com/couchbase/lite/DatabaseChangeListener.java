// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): listener for database changes.
package com.couchbase.lite;


public interface DatabaseChangeListener {
    void changed(DatabaseChange change);
}
