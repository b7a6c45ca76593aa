// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): an index definition (recorded by the database; queries scan the documents).
package com.couchbase.lite;

public abstract class Index {
    Index() {}
}
