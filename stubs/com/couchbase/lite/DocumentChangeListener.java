// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): listener for changes of one document.
package com.couchbase.lite;


public interface DocumentChangeListener {
    void changed(DocumentChange change);
}
