// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): flags of a replicated document.
package com.couchbase.lite;

public enum DocumentFlag { DOCUMENT_FLAGS_DELETED, DOCUMENT_FLAGS_ACCESS_REMOVED }
